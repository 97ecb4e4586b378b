/*
 * Deferred call into an AbstractAdListener, chosen by an integer case, which AbstractAdListener
 * posts through executeOnMainThread so the callback runs on the main thread. Cases 0 and 1 report
 * a failure with no adapter and case 2 calls onAdStart. Any other value, including the 3 used for
 * an enabled ad label, calls onAdEnd.
 */
package ads.display;

public final class CallbackRunnable implements Runnable {
    public final int caseIndex;
    public final AbstractAdListener owner;

    public CallbackRunnable(AbstractAdListener owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                owner.onAdapterFailed(null, "DisplayStrategy not available");
                break;
            case 1:
                owner.onAdapterFailed(null, "Ad adapter null");
                break;
            case 2:
                owner.onAdStart();
                break;
            default:
                owner.onAdEnd();
                break;
        }
    }
}
