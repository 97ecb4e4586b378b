/*
 * Interaction handler for interstitial payloads. It starts with the first item the preparer built,
 * and on close it announces the payload again and resets the manager's creatives.
 */
package app.ad.interstitial;

import app.data.Payload;
import news.DefaultNewsCreative;
import news.NewsInteractionHandler;
import news.NewsPreparer;

public class InterstitialSelector extends NewsInteractionHandler {
    @Override
    public DefaultNewsCreative getFirstHandler(Payload data) {
        InterstitialAd _item = (InterstitialAd) data.data;
        // buildItems must have produced at least one item, or get(0) throws
        // IndexOutOfBoundsException.
        return ((NewsPreparer) data.aux).items.get(
                0
        );
    }

    @Override
    public boolean onCompleted(Payload payload) {
        boolean _super = super.onCompleted(payload);
        if (!_super) {
            return false;
        }
        ConfigRequester confReq = (ConfigRequester) manager;
        InterstitialRequest _item = (InterstitialRequest)payload;
        return _super;
    }

    @Override
    public boolean onClose(Payload data) {
        boolean stop = super.onClose(data);
        ConfigRequester confReq = (ConfigRequester) manager;
        // The manager must be a ConfigRequester or the cast throws; notifyReady runs before
        // resetCreatives.
        confReq.notifyReady(data, false);
        manager.resetCreatives(false);
        return stop;
    }
}
