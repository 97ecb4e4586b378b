/*
 * Runnable that performs one deferred action on an AdAdapterBase, chosen by an integer code fixed
 * at construction. Three codes forward an event to the owner's callback dispatcher, and one
 * triggers a load on the owner.
 */
package ads.mediation;

public final class AdapterTask implements Runnable {
    public final int action;
    public final AdAdapterBase owner;

    public AdapterTask(AdAdapterBase owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The codes map as follows: 0 reports completion and 1 reports display, both with a null
        // second argument; 2 calls loadAd(); any other value, for example 3 or -1, reports a
        // click.
        switch (this.action) {
            case 0: {
                AdAdapterBase adAdapterBase = this.owner;
                adAdapterBase.adAdapterCallbackDispatcher.onAdCompleted(adAdapterBase, null);
                return;
            }
            case 1: {
                AdAdapterBase adAdapterBase = this.owner;
                adAdapterBase.adAdapterCallbackDispatcher.onAdDisplayed(adAdapterBase, null);
                return;
            }
            case 2: {
                this.owner.loadAd();
                return;
            }
            default: {
                AdAdapterBase adAdapterBase = this.owner;
                adAdapterBase.adAdapterCallbackDispatcher.onAdClicked(adAdapterBase);
                return;
            }
        }
    }
}
