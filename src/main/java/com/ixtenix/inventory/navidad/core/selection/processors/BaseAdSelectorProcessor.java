/*
 * Runs a blocking load. The thread calling execute asks the adapter for a loader, posts loadAd to
 * the main thread with this processor as the callback target, and sleeps on loadLock until a
 * callback moves state off active or the deadline passes. state and loadError are shared between
 * that waiting thread and whichever thread delivers the callbacks. After a run, the state decides
 * what is reported and cleaned up; the caller later keeps the ad with release or drops it with
 * cleanUp.
 */
package com.ixtenix.inventory.navidad.core.selection.processors;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest;

import java.util.Map;

import ads.mediation.AdAdapterBase;
import ads.mediation.SelectionProcessor;
import app.ad.loader.AdConfig2;
import app.ad.loader.OnceLoader;
import app.filter.AdapterFilter;
import errors.LoadError;
import evvivan.AdUnitResultStorage;

/**
 * Base of the selection processors: one adapter of one ad unit, loaded under this processor. A
 * run builds the adapter's request (select / requestAd; a filter that keeps the adapter from
 * loading stops the processor), loads the adapter on the main thread and waits, up to the
 * adapter's timeout, for the adapter's event reporter to hand the outcome back here
 * (onAdFinished, onAdLoadError); then the reached state is reported (reportState / handleState).
 * A load that timed out is stopped (stop / releaseRtbContext).
 */
@SuppressWarnings("unchecked")
public abstract class BaseAdSelectorProcessor implements AdSelectorProcessor, SelectionProcessor {
    private final AdAdapter processorAdapter;
    private final AdUnits processorAdUnit;
    public final AdUnitResultStorage adStorage;
    public final TaskExecutorService taskExecutorService;

    /** Active until the load of the adapter ends. */
    public volatile AdSelectorProcessor.States state = AdSelectorProcessor.States.active;
    public volatile LoadError loadError;

    /**
     * Monitor that pairs process's wait with the callbacks' notifyAll. Both sides hold it while
     * checking or changing state, so a change cannot slip in between the waiter's check and its
     * wait.
     */
    private final Object loadLock = new Object();

    public BaseAdSelectorProcessor(AdAdapter adAdapter, AdUnits adUnit, AdUnitResultStorage adStorage,
                                   TaskExecutorService taskExecutorService) {
        this.processorAdapter = adAdapter;
        this.processorAdUnit = adUnit;
        this.adStorage = adStorage;
        this.taskExecutorService = taskExecutorService;
    }

    @Override
    public AdAdapter getAdAdapter() {
        return processorAdapter;
    }

    @Override
    public AdUnits getAdUnit() {
        return processorAdUnit;
    }

    @Override
    public AdUnits getAdUnits() {
        return processorAdUnit;
    }

    @Override
    public AdUnits getConfig() {
        return processorAdUnit;
    }

    /** The error of a failed load, as the tail processor reads it. */
    public LoadError getLoadFailure() {
        return loadError;
    }

    /** The ad unit's result storage, as the renderer processor reads it. */
    public AdUnitResultStorage getAdapterHelper() {
        return adStorage;
    }

    /** The executor that dispatches the owner's outcome, as the renderer processor reads it. */
    public TaskExecutorService getSelectionRequest() {
        return taskExecutorService;
    }

    /**
     * Runs in three phases: select may stop the run, only an active processor goes on to process,
     * and reportState runs whatever either returned.
     */
    @Override
    public AdSelectorProcessor.States execute(AdConfig2 selectionContext, OnceLoader selectorControllerContext,
                                              Activity activity, int requestNumber, Map<String, ? extends Object> tokens,
                                              AdSelectorProcessor processor, Double minPrice, Double maxPrice) {
        state = select(selectionContext, selectorControllerContext, activity, requestNumber, tokens, processor,
                minPrice, maxPrice);
        // For example, a filter in requestAd returns stopped, so loadAd is never posted and
        // handleState only cleans up the adapter.
        if (state == AdSelectorProcessor.States.active) {
            state = process(activity);
            // Only a timeout needs stop. A loaded or failed processor heard back from the adapter;
            // a timed-out one did not, so its stored result is dropped and the owner is told
            // before reportState reports the error.
            if (state == AdSelectorProcessor.States.timeout) {
                stop();
            }
        }
        reportState();
        return state;
    }

    @Override
    public AdSelectorProcessor.States process(AdConfig2 selectionContext, OnceLoader selectorControllerContext,
                                              Activity activity, int requestNumber, Map<String, ? extends Object> tokens,
                                              AdSelectorProcessor processor, Double minPrice, Double maxPrice) {
        // A pure alias, as is load; overriding execute changes all three.
        return execute(selectionContext, selectorControllerContext, activity, requestNumber, tokens, processor,
                minPrice, maxPrice);
    }

    @Override
    public AdSelectorProcessor.States load(AdConfig2 selectionContext, OnceLoader selectorControllerContext,
                                           Activity activity, int requestNumber, Map<String, ? extends Object> tokens,
                                           AdSelectorProcessor processor, Double minPrice, Double maxPrice) {
        return execute(selectionContext, selectorControllerContext, activity, requestNumber, tokens, processor,
                minPrice, maxPrice);
    }

    /**
     * Builds this adapter's request; stopped when a filter keeps the adapter from loading, active
     * when it may load.
     */
    public AdSelectorProcessor.States select(AdConfig2 selectionContext, OnceLoader selectorControllerContext,
                                             Activity activity, int requestNumber, Map<String, ? extends Object> tokens,
                                             AdSelectorProcessor processor, Double minPrice, Double maxPrice) {
        return requestAd(selectionContext, selectorControllerContext, activity, requestNumber, tokens, processor,
                minPrice, maxPrice);
    }

    /**
     * The plain request: flagged, carrying the header-bidding tokens, at the adapter's priority
     * (the results it has in storage). A filter that applies is reported and stops the processor.
     */
    public AdSelectorProcessor.States requestAd(AdConfig2 selectionContext, OnceLoader selectorControllerContext,
                                                Activity activity, int requestNumber, Map<String, ? extends Object> tokens,
                                                AdSelectorProcessor processor, Double minPrice, Double maxPrice) {
        AdSelectionRequest.Builder builder = new AdSelectionRequest.Builder(selectionContext, requestNumber, processorAdUnit);
        builder.setFlagged(true);
        AdSelectionRequest request = builder.build();
        // The cast is unchecked, hence the class-level annotation. The request holds the caller's
        // map itself, not a copy, and a null tokens map leaves metadata null.
        request.metadata = (Map<String, Object>) tokens;
        // Priority is the adapter's current count in the unit's storage, so a count of 2 gives
        // priority 2; it is set before createLoader is called.
        processorAdapter.setPriority(adStorage.countForAdapter(processorAdapter));
        // A non-null filter means the adapter must not load; with null, process later reads the
        // request back from the adapter through getListener.
        AdapterFilter filter = processorAdapter.createLoader(request);
        if (filter != null) {
            processorAdapter.getAdData().onAdapterInfo(processorAdapter, filter);
            return AdSelectorProcessor.States.stopped;
        }
        return AdSelectorProcessor.States.active;
    }

    /**
     * Loads the adapter on the main thread for the request it holds and waits for the outcome:
     * loaded, failed, or timeout when the adapter's timeout passes first.
     */
    public AdSelectorProcessor.States process(Activity activity) {
        final AdSelectionRequest request = processorAdapter.getListener();
        final BaseAdSelectorProcessor self = this;
        // Only posts the load and returns. This processor is passed so the outcome comes back
        // through onAdFinished or onAdLoadError.
        taskExecutorService.executeOnMainThread(() -> processorAdapter.loadAd(self, activity, request));
        // The wait is measured from the post, not from when loadAd runs; a timestamp of 5000 at
        // time T gives a deadline of T plus 5000 milliseconds.
        long deadline = System.currentTimeMillis() + processorAdapter.getTimestamp();
        synchronized (loadLock) {
            // A loop rather than one wait, because wait can return early, so the remaining time is
            // recomputed on each pass. A callback that ran before the lock was taken leaves state
            // off active and skips the loop.
            while (state == AdSelectorProcessor.States.active) {
                long left = deadline - System.currentTimeMillis();
                // Also catches a zero or negative timestamp, which times out without waiting.
                if (left <= 0) {
                    return AdSelectorProcessor.States.timeout;
                }
                try {
                    loadLock.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and treats the interrupt as a
                    // timeout, so execute then runs stop.
                    Thread.currentThread().interrupt();
                    return AdSelectorProcessor.States.timeout;
                }
            }
            return state;
        }
    }

    @Override
    public void preload(AdConfig2 context, OnceLoader owner, Activity activity, int processorId) {
        preLoad(context, owner, activity, processorId);
    }

    /** Nothing to prepare unless a processor overrides it. */
    public void preLoad(AdConfig2 selectionContext, OnceLoader selControllerCtx, Activity activity, int requestNumber) {
    }

    /** Reports the state the run reached; see [handleState]. */
    public void reportState() {
        handleState();
    }

    /**
     * A processor that is not loaded releases its adapter; a failed one reports the error first.
     */
    public void handleState() {
        // Only loaded leaves the adapter untouched and ready for release; active reaches here only
        // if an override of select or process returns it.
        switch (state) {
            case failed:
            case timeout:
                processorAdapter.getAdData().onAdapterError(processorAdapter, loadError);
                processorAdapter.cleanup();
                break;
            case active:
            case stopped:
                processorAdapter.cleanup();
                break;
            default:
                break;
        }
    }

    /** The load timed out: see [releaseRtbContext]. */
    public void stop() {
        releaseRtbContext();
    }

    /** Drops the adapter's result from storage and reports the failure to the selection's owner. */
    public void releaseRtbContext() {
        adStorage.remove(processorAdapter);
        AdSelectionRequest request = processorAdapter.getListener();
        if (request != null && request.request.owner != null) {
            // The owner is handed the executor to deliver the failure; nobody is told when the
            // request or its owner is null.
            request.request.owner.scheduleFailure(taskExecutorService);
        }
    }

    /**
     * The loaded ad goes to the unit's result storage. The bid loaders' results are bids, kept in
     * their hb-loader storage when they load, so they add nothing here.
     */
    @Override
    public void release() {
        // release does not check state, so callers use it only for a loaded processor. A common
        // processor adds its adapter here, while a hbLoader one returns with nothing changed.
        AdSelectorProcessor.Types type = getType();
        if (type == AdSelectorProcessor.Types.hbLoader || type == AdSelectorProcessor.Types.preHbLoader) {
            return;
        }
        adStorage.add(processorAdapter);
    }

    @Override
    public void markLoaded() {
        release();
    }

    @Override
    public void render() {
        release();
    }

    @Override
    public void process() {
        release();
    }

    @Override
    public void cleanUp() {
        processorAdapter.cleanup();
    }

    /**
     * The adapter failed to load: the processor has failed with this error.
     */
    public void onAdLoadError(AdAdapterBase fromAdapter, LoadError error) {
        // Error and state change together under the lock, and notifyAll wakes process; if nothing
        // is waiting yet, the loop's first check sees failed.
        synchronized (loadLock) {
            loadError = error;
            state = AdSelectorProcessor.States.failed;
            loadLock.notifyAll();
        }
    }

    /**
     * The adapter finished loading: the processor has loaded.
     */
    public void onAdFinished(AdAdapterBase fromAdapter) {
        synchronized (loadLock) {
            // A callback that arrives after the waiter timed out still sets state, but execute has
            // already returned its result.
            state = AdSelectorProcessor.States.loaded;
            loadLock.notifyAll();
        }
    }
}
