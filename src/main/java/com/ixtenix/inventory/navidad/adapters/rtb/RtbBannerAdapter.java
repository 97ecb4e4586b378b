/*
 * Wraps a real-time-bidding banner bid in the banner adapter base. renderWinningAd gets a winning
 * RtbContext in one of two ways: it matches one carried by the selection request, or it posts a
 * load runnable that fetches one through loadWinningContext. It then renders that context with
 * RtbResponseProcessor and the RtbRendererAdapter. winningContext is the state all paths share: it
 * is written during rendering or loading, read by getAdView and getRtbContext, and handed back to
 * the selection request on creative failure and on close. Renderer callbacks are forwarded to the
 * base class notifications. cleanup releases and drops the renderer.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.CommonUtils;
import com.ixtenix.felis.core.util.DisplaySize;
import app.ads.renderer.AdAdapterShowCallback;
import rendering.RtbAdapterHost;
import app.ads.renderer.RtbRendererAdapter;
import app.filter.AdapterFilter;
import app.logging.LoggerProvider;
import adapter.settings.AdapterSettingsImpl;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import rtbrequest.AdRequestParams;
import banner.AdAdapterBase;
import kotlin.coroutines.Continuation;
import tasks.ShowErrorTask;
import errors.LoadError;
import errors.ShowError;
import reporting.AdEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RtbBannerAdapter extends AdAdapterBase implements RtbPayloadSource,
        RtbSignalProvider, AdAdapterShowCallback, RtbAdapterHost {

    /**
     * Bid configuration: supplies the price threshold for getAdditionalParams and the bidder map
     * for getBidders.
     */
    public RtbAdapterPayload payload;
    /**
     * Turns bid responses into contexts and renders or shows them using the renderer below.
     */
    public RtbResponseProcessor rtbRenderer;
    /**
     * Set by the constructor and nulled by cleanup, so null here means the adapter has been
     * cleaned up.
     */
    public RtbRendererAdapter renderer;
    public AdAdapterFactoryImpls adapterFactory;
    /**
     * Null until renderWinningAd picks a context or loadWinningContext fills it in; its presence
     * decides which branch renderWinningAd takes and whether getAdView returns a view.
     */
    public RtbContext winningContext;

    public RtbBannerAdapter(String appKey, String adUnitId,
                            boolean analytics, int height, int ocpm, int threshold, RtbAdapterPayload payload,
                            List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutorService,
                            AdEventListener eventListener, RtbRendererAdapter rendererAdapter, RtbResponseProcessor rtbRenderer,
                            AdAdapterFactoryImpls adapterFactory, double cpm) {
        // The cpm given here is the starting price; loadWinningContext replaces it only with a
        // positive bid price.
        super(appKey, adUnitId, analytics,
                height, ocpm, threshold, adapterFilters, appServices,
                taskExecutorService, eventListener, cpm);
        this.payload = payload;
        this.rtbRenderer = rtbRenderer;
        this.renderer = rendererAdapter;
        this.adapterFactory = adapterFactory;
    }


    @Override
    public void startLoad() {
        loadAd();
    }


    @NonNull
    @Override
    public AdapterSettingsImpl buildRequest() {
        AdapterSettingsImpl.Builder adapterSettings = new AdapterSettingsImpl.Builder();
        adapterSettings.adUnitId = adUnitId;
        AdUnits adUnit = this.adUnit;
        // Prefers the adapter's own adUnit and falls back to the selection request's adUnits, so
        // selectionRequest must be set whenever adUnit is null.
        adapterSettings.placement = (adUnit == null ? selectionRequest.adUnits : adUnit).getId();
        return adapterSettings.build();
    }

    @Override
    public void onCreativeLoadFailed(AdAdapterLoadErrors adAdapterLoadErrors, String message) {
        LoggerProvider.getLogger();
        if (selectionRequest != null) {
            // Stores winningContext, which may still be null, on the selection request before the
            // error is reported.
            selectionRequest.setContextParams(winningContext);
        }
        // The renderer's message is passed on together with the "CreativeLoadFail - " tag.
        reportLoadError(new LoadError(adAdapterLoadErrors, CommonUtils.concatTwo("CreativeLoadFail - ", message)));
        LoggerProvider.getLogger();
    }

    @NonNull
    @Override
    public Map<String, Object> getAdditionalParams() {
        Map<String, Object> transformer = new HashMap<>();
        // The only entry is "kvtT", holding the payload's price threshold; each call builds a
        // fresh map.
        transformer.put("kvtT", payload.getPriceThreshold());
        return transformer;
    }

    @Override
    public void cleanup() {
        LoggerProvider.getLogger();
        // Throws NullPointerException when rtbRenderer is null, before anything is released.
        Objects.requireNonNull(rtbRenderer);
        if (renderer != null) {
            renderer.release();
        }
        // After this, renderWinningAd's context-matching branch reports the "already cleaned up"
        // load error, and a second cleanup call releases nothing.
        renderer = null;
    }

    @Override
    public void onDestroy() {
        // nothing
    }

    @Override
    public void renderWinningAd(Activity activity) {
        LoggerProvider.getLogger();
        // There are three paths. The first matches a context carried by the selection request. The
        // second loads one through a posted runnable when none is held yet. The third reports
        // NO_FILL when the request has no contexts but a winningContext already exists. An empty
        // rtbContexts list still takes the first path.
        if (selectionRequest != null && selectionRequest.rtbContexts != null) {
            RtbContext context = null;
            // multiple rtb contexts may be passed to the ad adapter,
            // check if any of them belong to this renderer
            for (RtbContext optionalContext : selectionRequest.rtbContexts) {
                // The loop has no break, so when several contexts list this rendererId the last
                // match wins. For example, if contexts A and B both match, B is chosen. If nothing
                // matches, context stays null.
                if (optionalContext != null && optionalContext.bidderPayload != null
                        && optionalContext.bidderPayload.getRendererIds() != null
                        && optionalContext.bidderPayload.getRendererIds().contains(rendererId)) {
                    context = optionalContext;
                }
            }
            if (renderer != null && context != null) {
                // Assigned before rendering, so callbacks such as onCreativeLoadFailed that run
                // during renderWinningBid read this context.
                winningContext = context;
                rtbRenderer.renderWinningBid(renderer, context, activity, this);
            } else {
                LoggerProvider.getLogger();
                // A missing renderer and a missing matching context both end in this same OTHER
                // error.
                reportLoadError(new LoadError(AdAdapterLoadErrors.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            }
        } else if (winningContext == null){
            // Step 0 of the banner load runnable, posted through postStart rather than run inline.
            analyticsRepository.postStart(new RtbBannerLoadRunnable(this, activity, 0));
        } else {
            LoggerProvider.getLogger();
            reportLoadError(new LoadError(AdAdapterLoadErrors.NO_FILL, "Failed to load ad for RTB renderer."));
        }
        LoggerProvider.getLogger();
    }

    public void loadWinningContext(Context context, AdSelectionRequest selectionRequest) {
        LoggerProvider.getLogger();
        // Uses the adapter's placement field, not the value computed in buildRequest.
        AdRequestParams adRequestParams = new AdRequestParams(appKey, adUnitId, placement, selectionRequest.metadata, null);
        // Banner size is fixed at 320 by 50, whereas the interstitial and rewarded adapters pass
        // the screen size in dp.
        winningContext = rtbRenderer.processBidResponse(context, AdTypes.BANNER, adUnitId, payload, new DisplaySize(320, 50),
                rendererId, adapterFactory, adRequestParams, selectionRequest);
        // Reads price directly, so this assumes processBidResponse returns a non-null context.
        double cpm = winningContext.price;

        // Only a positive price overrides cpm. For example, a price of 1.5 sets cpm to 1.5, while
        // a price of 0 keeps the existing cpm.
        if (cpm > 0) {
            this.cpm = cpm;
        }
        LoggerProvider.getLogger();
    }

    @Override
    public View getAdView() {
        LoggerProvider.getLogger();
        // Without a winning context, a show error is posted and no view is returned.
        if (winningContext == null) {
            reportShowError(AdAdapterShowErrors.OTHER, "WinningContext null");
            return null;
        }
        // markShown runs only after the renderer has produced the view.
        View adView = renderer.show(this);
        markShown();
        LoggerProvider.getLogger();
        return adView;
    }

    @Override
    public void reportShowError(AdAdapterShowErrors errors, String message) {
        ShowError showError = new ShowError(errors, message);
        // Show errors are delivered by posting a ShowErrorTask through postCallback, not reported
        // inline.
        analyticsRepository.postCallback(new ShowErrorTask(this, showError, 2));
    }


    @Override
    public void onRequestFailed(String errorCode, String errorDetails) {
        LoggerProvider.getLogger();
        // A failed request finishes the request with false in this adapter.
        finishRequest(false);
    }

    @Override
    public Map<String, RtbBidderPayload> getBidders() {
        return payload.getBidders();
    }

    @Override
    public void onReady() {
        LoggerProvider.getLogger();
        notifyReady();
    }

    @Override
    public void onAdClosed() {
        LoggerProvider.getLogger();

        if (selectionRequest != null) {
            // Writes winningContext back to the selection request before the close is announced,
            // as onCreativeLoadFailed does before its error.
            selectionRequest.setContextParams(winningContext);
        }

        notifyClosed();
        LoggerProvider.getLogger();
    }


    @Override
    public RtbContext getRtbContext() {
        return winningContext;
    }

    @Nullable
    @Override
    public Object collectSignals(@NonNull Context context, @NonNull Continuation<? super Map<String, ?>> continuation) {
        // Returns null at once without touching the continuation, so the suspending caller gets
        // null as its signal map.
        return null;
    }

}
