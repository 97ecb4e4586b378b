/*
 * Interstitial ad adapter that shows a real-time-bidding win through an injected renderer and
 * response processor. showAd scans the current ad selection for the bid context whose bidder
 * payload lists this adapter's id, adopts its price and asks the processor to render it, passing
 * itself as the callback. The renderer answers through the callback methods, which mostly forward
 * to the base class notify methods; show failures are posted as tasks instead. showInterstitial
 * follows a successful load and refuses expired bids. After release the renderer is gone, and
 * showAd then reports a load failure.
 */
package app.rtb.renderer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.CommonUtils;
import app.ads.renderer.AdAdapterShowCallback;
import callbacks.AdRenderer;
import callbacks.EnvironmentInfo;
import app.filter.AdapterFilter;
import interstitial.InterstitialAdapter;
import app.logging.LoggerProvider;
import tasks.AdapterCallbackTask;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbResponseProcessor;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import errors.LoadError;
import errors.ShowError;
import reporting.AdEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public class RtbInterstitialAdapter extends InterstitialAdapter implements RtbSignalProvider, AdAdapterShowCallback, EnvironmentInfo {

    @Nullable
    public AdRenderer rtbRenderer;
    @NonNull
    public final RtbResponseProcessor responseProcessor;
    @NonNull
    public final RtbAdapterPayload payload;

    public RtbInterstitialAdapter(@NonNull String packageName, @NonNull String version, boolean b, int i,
            @NonNull RtbAdapterPayload payload, List<AdapterFilter> list, AppServices appServices, TaskExecutorService taskExecutorService,
            AdEventListener adEventListener, AdRenderer rtbRendererAdapter,
            @NonNull RtbResponseProcessor rtbResponseProcessor, double d) {
        // The shared adapter settings go to InterstitialAdapter, while the payload, renderer and
        // processor stay here.
        super(packageName, version, b, i, list, appServices, taskExecutorService, adEventListener, d);
        this.rtbRenderer = rtbRendererAdapter;
        this.responseProcessor = rtbResponseProcessor;
        this.payload = payload;
    }

    @Override
    public void onReady() {
        LoggerProvider.getLogger();
        // The renderer's ready callback is the load-success signal for this adapter.
        notifyAdLoaded();
        LoggerProvider.getLogger();
    }

    @Override
    public void onLoadFailed(AdAdapterLoadErrors loadError, String message) {
        LoggerProvider.getLogger();
        // The load error carries the renderer's message behind a "CreativeLoadFail - " prefix.
        notifyLoadFailed(new LoadError(loadError, CommonUtils.concatTwo("CreativeLoadFail - ", message)));
        LoggerProvider.getLogger();
    }

    @NonNull
    @Override
    public Map<String, String> getRtbExtras() {
        // Extras come from the selection's most recent bid context. With no selection or no
        // context, a new empty map is returned rather than null.
        return (this.adSelection != null && this.adSelection.getLastContext() != null) ? this.adSelection.getLastContext().getExtras() : new HashMap<>();
    }

    @NonNull
    @Override
    public Map<String, Object> getPriceInfo() {
        Map<String, Object> result = new HashMap<>();
        // Single entry holding the payload's price threshold under the key "kvtT".
        result.put("kvtT", this.payload.getPriceThreshold());
        return result;
    }

    @Nullable
    @Override
    public Object collectSignals(@NonNull Context context, @NonNull Continuation<? super Map<String, ?>> continuation) {
        // Returning null rather than suspending completes the call at once with a null result, so
        // no bid signals are added.
        return null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        LoggerProvider.getLogger();
        // The renderer is released at most once, because the field is cleared afterwards; repeated
        // calls do nothing more.
        if (this.rtbRenderer != null) {
            this.rtbRenderer.release();
        }
        this.rtbRenderer = null;
    }

    @Override
    public void showAd(Activity activity) {
        LoggerProvider.getLogger();
        RtbContext rtbContext = null;

        if (this.adSelection != null && this.adSelection.rtbContexts != null && !this.adSelection.rtbContexts.isEmpty()) {
            // Every context is checked, so when several bids list this adapter's id, the last
            // match wins.
            for (RtbContext context : this.adSelection.rtbContexts) {
                if (context != null && context.bidderPayload != null && context.bidderPayload.getRendererIds() != null
                        && context.bidderPayload.getRendererIds().contains(adapterId)) {
                    rtbContext = context;
                }
            }
        }

        if (rtbContext != null) {
            // A non-positive bid price leaves the adapter's existing price unchanged.
            if (rtbContext.price > 0) {
                price = rtbContext.price;
            }

            if (rtbRenderer != null) {
                responseProcessor.renderWinningBid(rtbRenderer, rtbContext, activity, this);
            } else {
                LoggerProvider.getLogger();
                // This case means the renderer was released before the ad was shown, and it is
                // reported as OTHER.
                notifyLoadFailed(new LoadError(AdAdapterLoadErrors.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            }
        } else {
            LoggerProvider.getLogger();
            // No bid naming this adapter is reported as NO_FILL.
            notifyLoadFailed(new LoadError(AdAdapterLoadErrors.NO_FILL, "Failed to load ad for RTB renderer."));
        }

        LoggerProvider.getLogger();
    }

    @Override
    public void showInterstitial(Activity activity) {
        LoggerProvider.getLogger();
        // Expiry is judged only on the last context. An expired bid becomes an AD_EXPIRED show
        // error, posted as a task, and the shown event is not sent.
        if (this.adSelection != null && this.adSelection.getLastContext() != null && this.adSelection.getLastContext().isExpired()) {
            ShowError adExpiredError = new ShowError(AdAdapterShowErrors.AD_EXPIRED, "RtbRenderer Interstitial ad bid expiration reached");
            AdAdapterShowCallback.post(new AdapterCallbackTask(this, adExpiredError, 2));
            return;
        }
        // The shown notification goes out before the processor shows the bid, so any show failure
        // arrives after it.
        notifyAdShown();

        responseProcessor.showBid(this.rtbRenderer, this);
        LoggerProvider.getLogger();
    }

    @Override
    public void onShowFailed(AdAdapterShowErrors adAdapterShowError, String message) {
        LoggerProvider.getLogger();
        ShowError showError = new ShowError(adAdapterShowError, message);
        // Posted as a task, the same way as the expired-bid error, instead of being notified
        // inline.
        AdAdapterShowCallback.post(new AdapterCallbackTask(this, showError, 2));
        LoggerProvider.getLogger();
    }

    @Override
    public void onClosed(String str, String str2) {
        LoggerProvider.getLogger();
        // Interstitial closes pass true, whereas the banner adapter passes false.
        notifyAdClosed(true);
        LoggerProvider.getLogger();
    }

    @Override
    public void onDismissed() {
        LoggerProvider.getLogger();
        notifyAdDismissed();
        LoggerProvider.getLogger();
    }

    @Override
    public void onInteractionEnd() {
        LoggerProvider.getLogger();
        notifyInteractionEnd();
        LoggerProvider.getLogger();
    }
}
