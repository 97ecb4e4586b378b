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
        // Action 0 reports the ad units as shown; any other value reports them hidden.
        switch (action) {
            case 0 : {
                OnceLoader owner = target;
                owner.listener.onAdShown(owner.adUnits);
                break;
            }
            default: {
                OnceLoader owner = target;
                owner.listener.onAdHidden(owner.adUnits);
            }
        }
    }
}
