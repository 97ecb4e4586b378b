/*
 * Base adapter callback handler for one ad unit. It forwards adapter load, failure and state
 * callbacks to an optional AdEventListener, resolves the ad unit's display strategy from the
 * stored configuration, picks an ad through that strategy and reports the pick to analytics.
 * Subclasses supply the ad unit through getAdUnit, which every path uses to tag events and look up
 * configuration. selectDisplayStrategy calls resolveDisplayStrategy, then the strategy's
 * resolveSelection, then optionally reportSelection. Failure and ad label paths post
 * CallbackRunnable instances to the main thread, and these call back into onAdapterFailed,
 * onAdStart or onAdEnd.
 */
package ads.display;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;
import com.ixtenix.inventory.navidad.o7.services.EventListener;

import adlisteners.AdEventListener;
import evvivan.AdUnitResult;
import ads.mediation.AdapterListener;
import app.ads.json.AdEventJsonBuilder;
import app.logging.LoggerProvider;

public abstract class AbstractAdListener implements AdapterListener {
    /**
     * Turns a DisplayStrategyConfig from the configuration into a DisplayStrategy inside
     * resolveDisplayStrategy.
     */
    public DisplayStrategyProvider strategyProvider;
    /**
     * Only stored here and handed out by getSelectionListener.
     */
    public StrategyListener selectionListener;
    public TaskExecutorService tracker;
    /**
     * Supplies persistenceService for the configuration and analyticsService for every event this
     * class sends.
     */
    public AppServices adManager;
    /**
     * Passed into each NavidadAdEvent this class builds.
     */
    public AdEventJsonBuilder sessionInfo;
    /**
     * Not set by the constructor; each forwarding method skips the call while it is null.
     */
    public AdEventListener listener;

    public AbstractAdListener(DisplayStrategyProvider strategyProvider,
                       StrategyListener selectionListener,
                       TaskExecutorService tracker,
                       AppServices adManager,
                       AdEventJsonBuilder sessionInfo) {
        this.strategyProvider = strategyProvider;
        this.selectionListener = selectionListener;
        this.tracker = tracker;
        this.adManager = adManager;
        this.sessionInfo = sessionInfo;
    }

    /**
     * A null adapter is reported under the name "null". That is what CallbackRunnable cases 0 and
     * 1 and reportNotReady produce.
     */
    @Override
    @UiThread
    public void onAdapterFailed(AdAdapter adapter, String errorReason) {
        tracker.checkMainThread();
        String adapterName;
        if (adapter != null) {
            adapterName = adapter.getAdapterName();
        } else {
            adapterName = "null";
        }

        LoggerProvider.getLogger();
        LogMarkers.getFor(getAdUnit());

        if (listener != null) {
            listener.onAdFailed(getAdUnit(), adapterName, errorReason);
        }
    }

    /**
     * Forwards to onAdClicked and then, only when adapter.isReady() is true, to onAdClosed. Unlike
     * onAdapterFailed, this method needs a non-null adapter.
     */
    @Override
    @UiThread
    public void onAdapterLoaded(AdAdapter adapter) {
        tracker.checkMainThread();
        LoggerProvider.getLogger();
        LogMarkers.getFor(getAdUnit());
        adapter.getAdapterName();

        // ad clicked, close the ad
        if (listener != null) {
            listener.onAdClicked(getAdUnit(), adapter.getAdapterName());
            if (adapter.isReady()) {
                listener.onAdClosed(getAdUnit());
            }
        }
    }

    /**
     * Passes the adapter's new loaded state to the listener's onAdLoaded; the adapter must be
     * non-null.
     */
    @Override
    @UiThread
    public void onAdapterStateChanged(AdAdapter adapter, boolean isLoaded) {
        tracker.checkMainThread();
        LoggerProvider.getLogger();
        LogMarkers.getFor(getAdUnit());
        adapter.getAdapterName();

        if (listener != null) {
            listener.onAdLoaded(getAdUnit(), adapter.getAdapterName(), isLoaded);
        }
    }

    /**
     * Reports AD_NOT_READY twice: to the listener through onAdapterFailed with no adapter, and to
     * analytics as an event with null adapter fields and zero numbers. Because onAdapterFailed
     * calls tracker.checkMainThread(), this method must run on the main thread too.
     */
    @UiThread
    public void reportNotReady() {
        LoggerProvider.getLogger();
        AdAdapterShowErrors adapterError = AdAdapterShowErrors.AD_NOT_READY;
        onAdapterFailed(null, adapterError.getReason());
        NavidadAdEvent simNotReadyEvent = new NavidadAdEvent(getAdUnit(), null, 0L, adapterError.getReason(), null,
                0L, 0, 0L, sessionInfo, adapterError.getReason());
        adManager.analyticsService.onEvent(simNotReadyEvent);
    }

    /**
     * Finds the display strategy configured for this ad unit and posts the ad label callback.
     *
     * @return configured display strategy if available, {@code null} otherwise
     */
    public DisplayStrategy resolveDisplayStrategy() {
        // Without a stored InventoryConfig nothing is resolved and no ad label callback is posted.
        InventoryConfig config = adManager.persistenceService.getConfig();
        NavidAdConfig navidadConfig;
        if (config != null) {
            navidadConfig = config.navidAdConfig;
        } else {
            // configuration not yet available
            LoggerProvider.getLogger();
            return null;
        }

        NavidAdConfig.AdUnitConfig adUnitConfig = null;
        // Matching ignores case against the ad unit's system name, and the first match wins. For
        // example, a config id "Banner" matches a system name "BANNER".
        for (NavidAdConfig.AdUnitConfig adConfig : navidadConfig.getAdUnits()) {
            if (adConfig.getId().equalsIgnoreCase(getAdUnit().getSystemName())) {
                adUnitConfig = adConfig;
                break;
            }
        }
        // The label callback is posted whenever a unit config matches, even when it has no
        // strategy config and null is returned. Case 2 later runs onAdStart on the main thread;
        // case 3 runs onAdEnd.
        if (adUnitConfig != null) {
            if (adUnitConfig.isDisabledAdLabel()) {
                tracker.executeOnMainThread(new CallbackRunnable(this, 2));
            } else {
                tracker.executeOnMainThread(new CallbackRunnable(this, 3));
            }
            NavidAdConfig.DisplayStrategyConfig strategyConfig = adUnitConfig.getDisplayStrategyConfig();
            if (strategyConfig != null) {
                LoggerProvider.getLogger();
                strategyConfig.getId();
                return strategyProvider.getAdDisplayStrategy(strategyConfig);
            }
        }

        // Reached when no unit config matches or the matching one has no strategy config.
        LoggerProvider.getLogger();
        return null;
    }

    /**
     * Supplies the ad unit that tags events, picks the log marker and selects the configuration
     * entry; ActivityAdListener returns its constructor argument.
     */
    @Deprecated
    public abstract AdUnits getAdUnit();

    public StrategyListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Notifies the listener that an ad was requested from the given adapter.
     * @param adapter loaded ad adapter
     */
    @UiThread
    public void onAdReady(AdAdapter adapter) {
        tracker.checkMainThread();
        String adapterName = adapter.getAdapterName();
        LoggerProvider.getLogger();
        LogMarkers.getFor(getAdUnit());

        // notify listener
        if (listener != null) {
            listener.onAdRequested(getAdUnit(), adapterName);
        }
    }

    /**
     * Obtain next ad if available depending on AdUnit display strategy.
     */
    public AdUnitResult selectDisplayStrategy(boolean shouldNotifySelection) {
        DisplayStrategy strategy = resolveDisplayStrategy();
        // Each null outcome posts a CallbackRunnable so the failure reaches onAdapterFailed on the
        // main thread. Case 0 reports "DisplayStrategy not available" and case 1 reports "Ad
        // adapter null".
        if (strategy == null) {
            tracker.executeOnMainThread(new CallbackRunnable(this, 0));
            LoggerProvider.getLogger();
            return null;
        }
        // By this point resolveDisplayStrategy has already posted the ad label callback.
        AdUnitResult result = strategy.resolveSelection();
        if (result == null) {
            LoggerProvider.getLogger();
            tracker.executeOnMainThread(new CallbackRunnable(this, 1));
            LoggerProvider.getLogger();
            return null;
        }
        // report selection
        if (shouldNotifySelection) {
            // reportSelection resolves the strategy again, which posts the ad label callback a
            // second time.
            reportSelection(result);
        }
        return result;
    }

    /**
     * Calls analyticsService.onEvent with selected ad unit
     *
     * @param result result object with ad unit and selected adapter inside
     */
    public void reportSelection(AdUnitResult result) {
        // The result's adapter and that adapter's AdSelectionRequest must be non-null. The
        // reported ad unit comes from the request, not from getAdUnit().
        AdAdapter adapter = result.adapter;
        AdSelectionRequest selectionRequest = adapter.getListener();
        // The strategy is needed only for its name; without one, nothing is sent.
        DisplayStrategy strategy = resolveDisplayStrategy();
        if (strategy == null) {
            LoggerProvider.getLogger();
            return;
        }

        EventListener analyticsService = adManager.analyticsService;
        AdUnits requestAdUnit = selectionRequest.adUnits;
        String adapterName = adapter.getAdapterName();
        Long timeout = selectionRequest.getTimeout();
        // The cast narrows requestNumber to int.
        int requestNumber = (int) selectionRequest.requestNumber;
        String strategyId = strategy.getName().getId();
        String requestKey = selectionRequest.requestKey;
        Long requestTime = selectionRequest.getRequestTime();
        // show time is taken once, on first report
        if (selectionRequest.showTime == 0L) {
            selectionRequest.showTime = System.currentTimeMillis();
        }
        // Load time runs from the request's start to its first report. For example, a start of
        // 1000 and a first report at 1500 give 500, and later reports of the same request keep 500
        // because showTime is not overwritten.
        Long loadTime = selectionRequest.showTime - selectionRequest.getStartTime();

        NavidadAdEvent adEvent = new NavidadAdEvent(requestAdUnit, adapterName, timeout, requestNumber, strategyId,
                requestKey, requestTime, loadTime, sessionInfo);
        analyticsService.onEvent(adEvent);
    }

    /**
     * Called on the UI thread when the ad unit has its ad label disabled.
     */
    @UiThread
    public void onAdStart() {
    }

    /**
     * Called on the UI thread when the ad unit has its ad label enabled.
     */
    @UiThread
    public void onAdEnd() {
    }
}
