/*
 * Finishes loading an RTB banner in two passes over one RtbBannerAdapter and its Activity. Step 0
 * has the adapter load its winning context, then posts a new instance built with step 1 through
 * the adapter's analyticsRepository. That second pass reads adapter.winningContext, the state the
 * two passes share. It either hands the context to the adapter's rtbRenderer or reports a
 * LoadError to the adapter.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;

import app.HelperUtils;
import app.logging.LoggerProvider;
import app.ads.renderer.RtbRendererAdapter;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import errors.LoadError;

/**
 * This runs the banner load in two steps. Step 0 processes the bid response and posts step 1
 * through postCallback. Any other step value checks the result and renders.
 */
public final class RtbBannerLoadRunnable implements Runnable {
    public final int step;
    public final RtbBannerAdapter adapter;
    public final Activity activity;

    /**
     * 0 runs the first pass; any other value, such as the posted 1, runs the second.
     */
    public RtbBannerLoadRunnable(RtbBannerAdapter rtbBannerAdapter, Activity activity, int i) {
        this.step = i;
        this.adapter = rtbBannerAdapter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.step) {
            case 0:
                RtbBannerAdapter adapter = this.adapter;
                Activity activity = this.activity;
                adapter.loadWinningContext(activity, adapter.selectionRequest);
                // The second pass is created only after loadWinningContext returns, so it cannot
                // start while the context is still being built.
                adapter.analyticsRepository.postCallback(new RtbBannerLoadRunnable(adapter, activity, 1));
                return;

            default:
                RtbBannerAdapter adapter2 = this.adapter;
                Activity activity2 = this.activity;
                // winningContext must be non-null here. Step 0 sets it before posting this step.
                RtbContext context = adapter2.winningContext;
                
                // The checks run in order: bid load error, then context validity, then whether the
                // renderer is still present.
                if (context.loadError == null) {
                    if (HelperUtils.isContextValid(context, adapter2)) {
                        RtbRendererAdapter rtbRendererAdapter = adapter2.renderer;
                        
                        if (rtbRendererAdapter != null) {
                            // The adapter itself is passed as the show callback, so the outcome of
                            // rendering comes back to it.
                            adapter2.rtbRenderer.renderWinningBid(rtbRendererAdapter, context, activity2, adapter2);
                        } else {
                            LoggerProvider.getLogger();
                            // A usable context with no renderer left is the one case reported as
                            // OTHER; the other two failures are NO_FILL.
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
                    LoadError loadError = adapter2.winningContext.loadError;
                    // A bid error is reported as NO_FILL, keeping its message, code and detail.
                    LoadError loadError2 = new LoadError(AdAdapterLoadErrors.NO_FILL, loadError.message, loadError.errorCode, loadError.errorDetail);
                    // The original category is not carried over, so an error of any category
                    // reaches the adapter as NO_FILL.
                    adapter2.reportLoadError(loadError2);
                }
        }
    }
}
