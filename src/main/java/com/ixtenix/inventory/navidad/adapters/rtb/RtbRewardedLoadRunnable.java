/*
 * Runs the rewarded adapter's bid load in two posted steps. Step 0 builds the request parameters,
 * has the processor turn the bid response into the adapter's winning context, updates cpm from its
 * price, and then posts step 1. Any other step checks the stored context and renders it through
 * the adapter's renderer, or reports a load error.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;

import app.HelperUtils;
import app.logging.LoggerProvider;
import app.ads.renderer.RtbRendererAdapter;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest;
import rtbrequest.AdRequestParams;
import errors.LoadError;

public final class RtbRewardedLoadRunnable implements Runnable {
    /**
     * 0 loads the context. Any other value checks and renders it.
     */
    public final int step;
    public final RtbRewardedAdapter adapter;
    public final Activity activity;

    public RtbRewardedLoadRunnable(RtbRewardedAdapter rtbRewardedAdapter, Activity activity, int i) {
        this.step = i;
        this.adapter = rtbRewardedAdapter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.step) {
            case 0:
                RtbRewardedAdapter adapter = this.adapter;
                Activity activity = this.activity;
                // Requires the adapter's selectionRequest to be set, since its metadata is read
                // next.
                AdSelectionRequest adSelectionRequest = adapter.selectionRequest;
                LoggerProvider.getLogger();
                AdRequestParams adRequestParams = new AdRequestParams(adapter.appKey, adapter.adUnitId, adapter.placement, adSelectionRequest.metadata, null);
                // The ad size is the Activity's screen size in dp, and the ad type is REWARDED.
                adapter.winningContext = adapter.rtbRenderer.processBidResponse(activity, AdTypes.REWARDED, adapter.adUnitId, adapter.payload, HelperUtils.getScreenSizeDp(activity), adapter.rendererId, adapter.adapterFactory, adRequestParams, adSelectionRequest);
                double cpm = adapter.winningContext.price;
                
                // A positive price replaces cpm. For example, 0.8 sets cpm to 0.8, while 0.0 keeps
                // the adapter's earlier cpm.
                if (cpm > 0.0) {
                    adapter.cpm = cpm;
                }
                LoggerProvider.getLogger();
                // Rendering happens in a separate runnable posted through postCallback after
                // loading finishes.
                adapter.analyticsRepository.postCallback(new RtbRewardedLoadRunnable(adapter, activity, 1));
                return;

            default:
                RtbRewardedAdapter adapter2 = this.adapter;
                Activity activity2 = this.activity;
                // Read without a null check, relying on step 0 having stored a context.
                RtbContext context = adapter2.winningContext;
                
                // Checks run in order: a stored load error, then HelperUtils.isContextValid, then
                // whether cleanup has removed the renderer.
                if (context.loadError == null) {
                    if (HelperUtils.isContextValid(context, adapter2)) {
                        RtbRendererAdapter rtbRendererAdapter = adapter2.renderer;
                        
                        if (rtbRendererAdapter != null) {
                            adapter2.rtbRenderer.renderWinningBid(rtbRendererAdapter, context, activity2, adapter2);
                        } else {
                            LoggerProvider.getLogger();
                            LoadError loadError = new LoadError(AdAdapterLoadErrors.OTHER, "O7InventoryRendererAdapter already cleaned up");
                            adapter2.reportLoadError(loadError);
                        }
                    } else {
                        LoggerProvider.getLogger();
                        LoadError loadError = new LoadError(AdAdapterLoadErrors.NO_FILL, "Rtb winning context is null");
                        adapter2.reportLoadError(loadError);
                    }
                } else {
                    LoggerProvider.getLogger();
                    LoadError loadError2 = adapter2.winningContext.loadError;
                    // Reported as NO_FILL, keeping the original message, errorCode and
                    // errorDetail.
                    LoadError loadError3 = new LoadError(AdAdapterLoadErrors.NO_FILL, loadError2.message, loadError2.errorCode, loadError2.errorDetail);
                    adapter2.reportLoadError(loadError3);
                }
        }
    }
}
