/*
 * Declares the callbacks through which ad adapters report their lifecycle: load results and
 * failures, filter decisions, revenue and custom events, and on-screen events such as display,
 * click, completion and dismissal. The on-screen callbacks and the two setters are marked to run
 * on the UI thread; the adapter-level callbacks carry no such mark. An implementation is given a
 * selection processor and an adapter listener to forward to, reports a shown state, and resets
 * itself through cleanup.
 */
package reporting;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

import java.util.Map;

import errors.LoadError;
import errors.ShowError;
import app.filter.AdapterFilter;
import ads.mediation.AdAdapterBase;
import ads.mediation.AdAdapterCallbackDispatcherParams;
import ads.mediation.AdapterListener;
import ads.mediation.SelectionProcessor;

public interface AdEventListener {
    @UiThread
    void onAdDisplayed(AdAdapterBase from, Integer rewardIndex);
    @UiThread
    void onAdDismissed(AdAdapterBase from);
    @UiThread
    void onAdShowFailed(AdAdapterBase from, ShowError error);
    @UiThread
    void onAdCompleted(AdAdapterBase from, Boolean completed);
    @UiThread
    void onAdClicked(AdAdapterBase from);
    @UiThread
    void onAdStarted(AdAdapterBase from);

    /**
     * Carries a filter decision about an adapter, unlike the error and load-failure callbacks
     * below, which carry a LoadError.
     */
    void onAdapterInfo(AdAdapter pAdapter, AdapterFilter pFilter);
    void onAdapterError(AdAdapter pAdapter, LoadError pType);
    void onAdapterLoadFailed(AdAdapter pAdapter, LoadError pType, AdAdapterCallbackDispatcherParams pKvt);

    void onAdapterRevenue(AdAdapter fromAdapter, AdAdapterCallbackDispatcherParams pCallbackDispatcherParams);

    void onAdInteractionError(AdAdapterBase fromAdapter, LoadError pError);
    void onAdLoadError(AdAdapterBase fromAdapter, LoadError pError);

    void onAdImpression(AdAdapterBase from);
    void onAdFinished(AdAdapterBase from);
    void onAdapterShown(AdAdapter pAdapter);
    void onAdapterShowFailed(AdAdapter pAdapter, AdapterFilter pFilter);
    void onAdapterLoaded(AdAdapter pAdapter, AdAdapterCallbackDispatcherParams pKvt);

    /** A header-bidding renderer has its bid ready: reported as its load. */
    default void onAdapterReady(AdAdapter pAdapter, AdAdapterCallbackDispatcherParams pKvt) {
        onAdapterLoaded(pAdapter, pKvt);
    }
    /**
     * Receives free-form string key/value data from an adapter with no fixed event type.
     */
    void onAdapterCustomEvent(AdAdapter fromAdapter, Map<String, String> data);

    @UiThread
    void setSelectionProcessor(SelectionProcessor p);
    @UiThread
    void setListener(AdapterListener p);

    boolean isShown();
    /**
     * Resets per-ad state so the implementation can handle a fresh sequence of events.
     */
    void cleanup();
}
