/*
 * Connects an RTB renderer to the adapter lifecycle of BaseAdAdapter. loadAd chooses a context
 * from the selection request, may take its price, and asks rtbHelper to render the bid with this
 * object as the callback. The renderer then reports back through the callback methods, and each of
 * them forwards to the matching notify method of the base class. showAd refuses an expired bid,
 * and cleanUp destroys the renderer, after which loadAd reports a load failure instead of
 * rendering.
 */
package app.rtb.renderer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapters.BaseAdAdapter;
import reporting.AdEventListener;
import app.ads.renderer.AdAdapterShowCallback;
import app.ads.renderer.RendererCallback;
import app.ads.renderer.RtbRendererAdapter;
import errors.LoadError;
import errors.ShowError;
import app.filter.AdapterFilter;
import app.logging.AdapterLog;
import callbacks.CallbackTask;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbResponseProcessor;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbSignalProvider;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Ad adapter that picks the RTB context whose renderer ids contain this adapter's ad type
// and renders the winning bid through the renderer.
public class RtbRendererAdapter2 extends BaseAdAdapter implements AdAdapterShowCallback, RtbSignalProvider, RendererCallback {
    /**
     * Source of the price threshold that getAdapterParameters reports.
     */
    public final RtbAdapterPayload payload;
    public final RtbResponseProcessor rtbHelper;
    /**
     * Set to null by cleanUp, which loadAd then treats as a load failure.
     */
    public RtbRendererAdapter renderer;

    public RtbRendererAdapter2(String adType,
                                  String adUnitId,
                                  boolean preload,
                                  int position,
                                  RtbAdapterPayload payload,
                                  List<AdapterFilter> filters,
                                  AppServices appServices,
                                  TaskExecutorService taskExecutorService,
                                  AdEventListener eventListener,
                                  RtbRendererAdapter renderer,
                                  RtbResponseProcessor rtbHelper,
                                  double price
                                  ) {
        // The price passed here goes to the base class; loadAd may later replace it with the
        // chosen context's price.
        super(adType, adUnitId, preload, position, filters, appServices, taskExecutorService, eventListener, price);
        this.payload = payload;
        this.rtbHelper = rtbHelper;
        this.renderer = renderer;
    }

    @Override
    public void onAdLoadFailed(AdAdapterLoadErrors adAdapterLoadErrors, String s) {
        AdapterLog.getLogger();
        final LoadError loadError = new LoadError(adAdapterLoadErrors, "CreativeLoadFail - " + s);
        notifyAdLoadFailed(loadError);
        AdapterLog.getLogger();
    }

    @Override
    public void onAdClicked() {
       AdapterLog.getLogger();
       notifyAdClicked();
       AdapterLog.getLogger();
    }

    @Override
    public void onAdShown() {
       AdapterLog.getLogger();
       notifyAdShown();
       AdapterLog.getLogger();
    }

    @Override
    public void onAdClosed() {
       AdapterLog.getLogger();
       notifyAdClosed();
       AdapterLog.getLogger();
    }

    @Override
    public void onAdLoaded(String adType, String deviceId) {
        AdapterLog.getLogger();
        notifyAdLoaded(true);
        AdapterLog.getLogger();
    }

    @Override
    public void onAdCompleted() {
        AdapterLog.getLogger();
        notifyAdCompleted();
        AdapterLog.getLogger();
    }

    @Override
    public void loadAd(Activity activity) {
       AdapterLog.getLogger();

       RtbContext rtbContext = null;
       // Every context is checked, and a later match replaces an earlier one, so when several
       // contexts list this ad type the last one in the list is used.
       if (selectionRequest != null && selectionRequest.rtbContexts != null) {
           for (RtbContext context : selectionRequest.rtbContexts) {
               // Contexts with no bidder payload or no renderer ids are skipped rather than
               // failing the load.
               if (context != null && context.bidderPayload != null && context.bidderPayload.getRendererIds() != null) {
                   if (context.bidderPayload.getRendererIds().contains(adType)) {
                       rtbContext = context;
                   }
               }
           }
       }

       if (rtbContext != null) {
           // A price of zero or less keeps the current one: a context price of 0 leaves a
           // constructor price of 1.5 in place, while 2.0 replaces it.
           if (rtbContext.price > 0) {
               this.price = rtbContext.price;
           }
           // A null renderer means cleanUp already ran, so the load fails with OTHER instead of
           // rendering.
           if (renderer != null) {
               rtbHelper.renderWinningBid(renderer, rtbContext, activity, this);
           } else {
               AdapterLog.getLogger();
               final LoadError loadError = new LoadError(AdAdapterLoadErrors.OTHER, "O7InventoryRendererAdapter already cleaned up");
               notifyAdLoadFailed(loadError);
           }
       } else {
           // No context lists this ad type, so the load is reported as NO_FILL.
           AdapterLog.getLogger();
           final LoadError loadError = new LoadError(AdAdapterLoadErrors.NO_FILL, "Failed to load ad for RTB renderer.");
           notifyAdLoadFailed(loadError);
       }

       AdapterLog.getLogger();
    }

    @Override
    public void showAd(Activity activity) {
        AdapterLog.getLogger();
        // Expiry is checked on the request's last context, not on the one loadAd chose; a missing
        // request or context skips the check and shows the ad.
        if (selectionRequest != null && selectionRequest.getLastContext() != null && selectionRequest.getLastContext().isExpired()) {
            ShowError showError = new ShowError(AdAdapterShowErrors.AD_EXPIRED, "RtbRenderer Rewarded ad bid expiration reached");
            // The error is sent in the same CallbackTask form that onAdShowFailed uses, and the
            // method returns before onShowStarted is called.
            AdAdapterShowCallback.dispatch(
                    new CallbackTask(this, showError, 2)
            );
            return;
        }
        onShowStarted();
        rtbHelper.showBid(renderer, this);
        AdapterLog.getLogger();
    }

    @Override
    public void cleanUp() {
        AdapterLog.getLogger();
        // A second cleanUp call finds renderer null and skips destroy.
        if (renderer != null) {
            renderer.destroy();
        }
        renderer = null;
    }

    @NonNull
    @Override
    public Map<String, Object> getAdapterParameters() {
        Map<String, Object> ret = new HashMap();
        ret.put("kvtT", payload.getPriceThreshold());
        return ret;
    }

    @Override
    public void onAdShowFailed(AdAdapterShowErrors adAdapterShowErrors, String s) {
        AdapterLog.getLogger();
        final ShowError showError = new ShowError(adAdapterShowErrors, s);
        AdAdapterShowCallback.dispatch(
                new CallbackTask(this, showError, 2)
        );
        AdapterLog.getLogger();
    }

    /**
     * Returns null at once without using the continuation, so this adapter supplies no signals.
     */
    @Nullable
    @Override
    public Object collectSignals(@NonNull Context context, @NonNull Continuation<? super Map<String, ? extends Object>> continuation) {
      return null;
    }

    @NonNull
    @Override
    public Map<String, String> getSelectionParameters() {
        // Parameters come from the request's last context; without a request or a context, a new
        // empty map is returned.
        if (selectionRequest != null && selectionRequest.getLastContext() != null) {
            return selectionRequest.getLastContext().getParameters();
        }
        return new HashMap<>();
    }
}
