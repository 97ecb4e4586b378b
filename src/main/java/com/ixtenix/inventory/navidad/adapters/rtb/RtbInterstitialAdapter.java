/*
 * Wraps a real-time-bidding interstitial bid in the interstitial adapter base. renderWinningAd
 * either matches a context from the selection request or posts RtbInterstitialLoadRunnable, which
 * calls loadWinningContext and then renders. displayAd later shows the rendered bid once it has
 * checked that a winning context exists and has not expired. winningContext is shared by loading,
 * rendering, showing and the close and failure callbacks. cleanup releases and nulls the renderer,
 * and the render paths report it as already cleaned up afterwards.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.CommonUtils;
import app.HelperUtils;
import app.ads.renderer.AdAdapterShowCallback;
import rendering.RtbAdapterHost;
import app.ads.renderer.RtbRendererAdapter;
import interstitial.InterstitialAdapterBase;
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
import kotlin.coroutines.Continuation;
import tasks.ShowErrorTask;
import errors.LoadError;
import errors.ShowError;
import reporting.AdEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RtbInterstitialAdapter extends InterstitialAdapterBase implements RtbPayloadSource,
        RtbSignalProvider, AdAdapterShowCallback, RtbAdapterHost {
    
    /**
     * Bid configuration: source of the price threshold and the bidder map.
     */
    public RtbAdapterPayload payload;
    public RtbResponseProcessor rtbRenderer;
    /**
     * Nulled by cleanup; the render paths check it before use.
     */
    public RtbRendererAdapter renderer;
    public AdAdapterFactoryImpls adapterFactory;
    /**
     * The bid chosen for this adapter; displayAd refuses to show without it.
     */
    public RtbContext winningContext;

    public RtbInterstitialAdapter(String appKey, String adUnitId, boolean analytics, int ocpm,
                                  RtbAdapterPayload payload, List<AdapterFilter> adapterFilters,
                                  AppServices appServices, TaskExecutorService taskExecutorService, AdEventListener eventListener,
                                  RtbRendererAdapter rendererAdapter, RtbResponseProcessor rtbRenderer,
                                  AdAdapterFactoryImpls adapterFactory, double cpm) {
        // The starting cpm passed here stays in place unless loadWinningContext finds a positive
        // bid price.
        super(appKey, adUnitId, analytics, ocpm, adapterFilters,
                appServices, taskExecutorService, eventListener, cpm);
        this.payload = payload;
        this.rtbRenderer = rtbRenderer;
        this.renderer = rendererAdapter;
        this.adapterFactory = adapterFactory;
    }


    @Override
    public void startLoad() {
        LoggerProvider.getLogger();
        loadAd();
        LoggerProvider.getLogger();
    }

    @NonNull
    @Override
    public AdapterSettingsImpl buildRequest() {
        AdapterSettingsImpl.Builder adapterSettings = new AdapterSettingsImpl.Builder();
        adapterSettings.adUnitId = adUnitId;
        AdUnits adUnit = this.adUnit;
        // Falls back to the selection request's adUnits when the adapter has no adUnit of its own,
        // which requires selectionRequest to be set in that case.
        adapterSettings.placement = (adUnit == null ? selectionRequest.adUnits : adUnit).getId();
        return adapterSettings.build();
    }

    @Override
    public void onCreativeLoadFailed(AdAdapterLoadErrors adAdapterLoadErrors, String message) {
        LoggerProvider.getLogger();
        if (selectionRequest != null &&
                selectionRequest != null) {
            // Hands winningContext, possibly null, to the selection request before the load error
            // goes out.
            selectionRequest.setContextParams(winningContext);
        }
        reportLoadError(new LoadError(adAdapterLoadErrors, CommonUtils.concatTwo("CreativeLoadFail - ", message)));
        LoggerProvider.getLogger();
    }

    @NonNull
    @Override
    public Map<String, Object> getAdditionalParams() {
        Map<String, Object> transformer = new HashMap<>();
        // A fresh map holding only the payload's price threshold under the key "kvtT".
        transformer.put("kvtT", payload.getPriceThreshold());
        return transformer;
    }

    @Override
    public void cleanup() {
        LoggerProvider.getLogger();
        // Fails with NullPointerException if rtbRenderer is null, before the renderer is touched.
        Objects.requireNonNull(rtbRenderer);
        if (renderer != null) {
            renderer.release();
        }
        // From here on, the render paths report "already cleaned up" instead of rendering.
        renderer = null;
    }

    @Override
    public void renderWinningAd(Activity activity) {
        LoggerProvider.getLogger();
        // Unlike the banner adapter, an empty rtbContexts list also falls through to the load or
        // NO_FILL branches.
        if (selectionRequest != null &&
                (selectionRequest.rtbContexts != null &&
                        !selectionRequest.rtbContexts.isEmpty())) {
            RtbContext context = null;
            // multiple rtb contexts may be passed to the ad adapter,
            // check if any of them belong to this renderer
            for (RtbContext optionalContext : selectionRequest.rtbContexts) {
                // With no break, the last context whose renderer ids contain rendererId is kept.
                // For example, if the second and fourth contexts both match, the fourth is used.
                if (optionalContext != null && optionalContext.bidderPayload != null
                        && optionalContext.bidderPayload.getRendererIds() != null
                        && optionalContext.bidderPayload.getRendererIds().contains(rendererId)) {
                    context = optionalContext;
                }
            }
            if (renderer != null && context != null) {
                // Set before renderWinningBid so callbacks fired during rendering see the chosen
                // context.
                winningContext = context;
                rtbRenderer.renderWinningBid(renderer, context, activity, this);
            } else {
                LoggerProvider.getLogger();
                reportLoadError(new LoadError(AdAdapterLoadErrors.OTHER, "O7InventoryRendererAdapter already cleaned up"));
            }
        } else if (winningContext == null){
            // No context held yet, so step 0 of the load runnable is posted to fetch one.
            analyticsRepository.postStart(new RtbInterstitialLoadRunnable(this, activity, 0));
        } else {
            LoggerProvider.getLogger();
            // The request carried no contexts but a winning context already exists, which is
            // reported as no fill.
            reportLoadError(new LoadError(AdAdapterLoadErrors.NO_FILL, "Failed to load ad for RTB renderer."));
        }
        LoggerProvider.getLogger();
    }

    @Override
    public void displayAd(Activity activity) {
        LoggerProvider.getLogger();
        // There are three outcomes: no context gives OTHER, an expired bid gives AD_EXPIRED, and
        // otherwise the ad is shown.
        if (winningContext == null) {
            reportShowError(AdAdapterShowErrors.OTHER, "WinningContext null");
        } else {
            if (winningContext.isExpired()) {
                ShowError showError = new ShowError(AdAdapterShowErrors.AD_EXPIRED, "Rtb Interstitial ad bid expiration reached");
                // The expiry error is posted directly as a ShowErrorTask, the same way
                // reportShowError delivers its errors.
                analyticsRepository.postCallback(new ShowErrorTask(this, showError, 2));
            } else {
                // The ad is marked shown before showBid is called, so any callback from showing
                // already sees it as shown.
                markShown();
                rtbRenderer.showBid(renderer, this);
                LoggerProvider.getLogger();
            }
        }
    }

    public void loadWinningContext(Context context, AdSelectionRequest selectionRequest) {
        LoggerProvider.getLogger();
        AdRequestParams adRequestParams = new AdRequestParams(appKey, adUnitId, placement, selectionRequest.metadata, null);
        // Passes the screen size in dp as the ad size, where the banner uses a fixed 320 by 50.
        winningContext = rtbRenderer.processBidResponse(context, AdTypes.INTERSTITIAL, adUnitId, payload,
                HelperUtils.getScreenSizeDp(context), rendererId, adapterFactory, adRequestParams, selectionRequest);
        // Assumes a non-null context comes back. A price of 2.0 sets cpm to 2.0, while 0 or less
        // leaves cpm unchanged.
        double cpm = winningContext.price;

        if (cpm > 0) {
            this.cpm = cpm;
        }
        LoggerProvider.getLogger();
    }

    @Override
    public void reportShowError(AdAdapterShowErrors errors, String message) {
        LoggerProvider.getLogger();
        ShowError showError = new ShowError(errors, message);
        analyticsRepository.postCallback(new ShowErrorTask(this, showError, 2));
        LoggerProvider.getLogger();
    }

    @Override
    public void onDestroy() {
        // no actions required
    }

    @Override
    public void onRequestFailed(String errorCode, String errorDetails) {
        LoggerProvider.getLogger();
        // A failed request finishes the request with true in this adapter.
        finishRequest(true);
        LoggerProvider.getLogger();
    }

    @Override
    public Map<String, RtbBidderPayload> getBidders() {
        return payload.getBidders();
    }

    @Override
    public void onReady() {
        LoggerProvider.getLogger();
        notifyReady();
        LoggerProvider.getLogger();
    }

    @Override
    public void onAdClosed() {
        LoggerProvider.getLogger();

        if (selectionRequest != null) {
            // Stores winningContext on the selection request before notifyClosed.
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
        // Returns null immediately without resuming the continuation, so callers receive null as
        // the signal map.
        return null;
    }

}
