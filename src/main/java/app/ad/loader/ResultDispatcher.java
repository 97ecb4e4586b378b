package app.ad.loader;

public final class ResultDispatcher implements Runnable {
    public final int action;
    public final OnceLoader target;

    public ResultDispatcher(OnceLoader owner, int action) {
        this.action = action;
        this.target = owner;
    }

    @Override
    public final void run() {
        // Action 0 (success) reports the ad units as hidden, the loaded outcome; any other value
        // reports them shown, the failed one, as the load listeners read the two.
        switch (action) {
            case 0 : {
                OnceLoader owner = target;
                owner.listener.onAdHidden(owner.adUnits);
                break;
            }
            default: {
                OnceLoader owner = target;
                owner.listener.onAdShown(owner.adUnits);
            }
        }
    }
}
