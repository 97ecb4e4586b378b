/*
 * Banner adapter that renders a real-time-bidding win through an injected renderer and response
 * processor. showAd finds the bid context whose bidder payload lists this adapter's id, adopts its
 * price and asks the processor to render it. It reports NO_FILL when no bid matches and OTHER when
 * the renderer was already released. The renderer answers through the callback methods, which
 * forward to BannerAdapter's notify methods. getView then takes the banner view straight from the
 * renderer and reports it shown. buildRequest describes the request by ad network id and ad unit
 * id.
 */
package app.rtb.renderer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.CommonUtils;
import banner.BannerAdapter;
import app.ads.renderer.AdAdapterShowCallback;
import callbacks.AdRenderer;
import callbacks.EnvironmentInfo;
import app.filter.AdapterFilter;
import app.logging.LoggerProvider;
import adapter.settings.AdapterSettingsImpl;
import tasks.AdapterCallbackTask;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbResponseProcessor;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import errors.LoadError;
import errors.ShowError;
import reporting.AdEventListener;

import kotlin.coroutines.Continuation;

public class RtbRendererAdapter extends BannerAdapter implements RtbSignalProvider, AdAdapterShowCallback, EnvironmentInfo {

    @Nullable
    public AdRenderer rtbRenderer;
    @NonNull
    public final RtbAdapterPayload payload;
    @NonNull
    public final RtbResponseProcessor responseProcessor;

    public RtbRendererAdapter(String packageName, String adapterId, boolean b, int i, int i2, int i3, @NonNull RtbAdapterPayload rtbAdapterPayload,
                              List<AdapterFilter> list, AppServices appServices, TaskExecutorService taskExecutorService, AdEventListener adEventListener,
                              AdRenderer rtbRendererAdapter, @NonNull RtbResponseProcessor rtbResponseProcessor, double d) {
        // The three int arguments, together with the shared adapter settings, are passed unchanged
        // to BannerAdapter.
        super(packageName, adapterId, b, i, i2, i3, list, appServices, taskExecutorService, adEventListener, d);
        this.payload = rtbAdapterPayload;
        this.responseProcessor = rtbResponseProcessor;
        this.rtbRenderer = rtbRendererAdapter;
    }

    @Override
    public void onReady() {
        // The renderer's ready callback is the load-success signal for the banner.
        notifyAdLoaded();
    }

    @NonNull
    @Override
    public AdapterSettingsImpl buildRequest() {
        AdapterSettingsImpl.Builder builder = new AdapterSettingsImpl.Builder();
        builder.adNetworkId = adNetworkId;
        AdUnits unit = this.adUnit;
        // When no ad unit is assigned, the id of AdUnitDefaults.defaultAdUnit is used instead.
        builder.adUnitId = (unit == null ? AdUnitDefaults.defaultAdUnit : unit).getId();
        return builder.build();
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
        // Extras come from the selection's most recent bid context. Otherwise a new empty map is
        // returned rather than null.
        return  (this.adSelection != null && this.adSelection.getLastContext() != null) ? this.adSelection.getLastContext().getExtras() : new HashMap<>();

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
        // Returning null completes the suspend call at once with a null result, so this adapter
        // adds no bid signals.
        return null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        LoggerProvider.getLogger();
        // The renderer is released at most once; after that the cleared field makes showAd report
        // OTHER.
        if (this.rtbRenderer != null) {
            this.rtbRenderer.release();
        }
        this.rtbRenderer = null;
    }

    @Override
    public void showAd(Activity activity) {
        LoggerProvider.getLogger();
        RtbContext rtbContext = null;

        if (this.adSelection != null && this.adSelection.rtbContexts != null) {
            // An empty list simply skips the loop. When several bids name this adapter, the last
            // match is kept.
            for (RtbContext context : this.adSelection.rtbContexts) {
                if (context != null && context.bidderPayload != null && context.bidderPayload.getRendererIds() != null
                        && context.bidderPayload.getRendererIds().contains(adapterId)) {
                    rtbContext = context;

                }
            }
        }


        if (rtbContext != null) {
            // A non-positive bid price keeps the adapter's existing price.
            if (rtbContext.price > 0) {
                price = rtbContext.price;
            }

            if (rtbRenderer != null) {
                responseProcessor.renderWinningBid(rtbRenderer, rtbContext, activity, this);
            } else {
                LoggerProvider.getLogger();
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
    public View getView() {
        LoggerProvider.getLogger();
        // The view comes from the renderer directly, not through the response processor. The shown
        // event follows as soon as the renderer returns.
        View adAdapterView = rtbRenderer.show(this);
        notifyAdShown();
        LoggerProvider.getLogger();
        return adAdapterView;
    }

    @Override
    public void onShowFailed(AdAdapterShowErrors adAdapterShowError, String message) {
        ShowError showError = new ShowError(adAdapterShowError, message);
        // Posted as a task rather than notified inline, matching the interstitial adapter.
        BannerAdapter.post(new AdapterCallbackTask(this, showError, 2));
    }

    @Override
    public void onClosed(String str, String str2) {
        LoggerProvider.getLogger();
        // Banner closes pass false, whereas the interstitial passes true.
        notifyAdClosed(false);
    }

    @Override
    public void onDismissed() {
        LoggerProvider.getLogger();
        notifyAdDismissed();
    }

    @Override
    public void onInteractionEnd() {
        LoggerProvider.getLogger();
        notifyInteractionEnd();
        LoggerProvider.getLogger();
    }
}
