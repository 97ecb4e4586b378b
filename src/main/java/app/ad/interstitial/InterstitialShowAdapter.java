/*
 * Event reporter for interstitials: after the base report of an action, it forwards a click to
 * VastTracker's shared adapter if one is set, and it names its events "interstitial".
 */
package app.ad.interstitial;

import app.data.Payload;
import app.vast.VastTracker;
import news.DefaultNewsCreative;
import news.NewsEventReporter;
import news.PromoLifecycleListener;

public class InterstitialShowAdapter extends NewsEventReporter {
    @Override
    public void reportAction(Payload payload, DefaultNewsCreative creative, boolean closable) {
        super.reportAction(payload, creative, closable);
        PromoLifecycleListener adapter = VastTracker.sharedAdapter;
        if (adapter != null) {
            adapter.onClicked();
        }
    }

    @Override
    public String getEventName() {
        return "interstitial";
    }
}
