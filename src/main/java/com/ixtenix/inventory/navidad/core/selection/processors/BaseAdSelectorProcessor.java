package com.ixtenix.inventory.navidad.core.selection.processors;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import ads.mediation.AdAdapterBase;
import ads.mediation.SelectionProcessor;
import errors.LoadError;
import evvivan.AdUnitResultStorage;

/**
 * Base of the selection processors: one adapter of one ad unit, loaded under this processor. The
 * adapter's event reporter hands the outcome of the load back here (onAdFinished, onAdLoadError),
 * which sets the state the processor reports; a failure keeps its error for that report.
 */
public abstract class BaseAdSelectorProcessor implements AdSelectorProcessor, SelectionProcessor {
    public final AdAdapter adAdapter;
    public final AdUnits adUnit;
    public final AdUnitResultStorage adStorage;
    public final TaskExecutorService taskExecutorService;

    /** Active until the load of the adapter ends. */
    public volatile AdSelectorProcessor.States state = AdSelectorProcessor.States.active;
    public volatile LoadError loadError;

    public BaseAdSelectorProcessor(AdAdapter adAdapter, AdUnits adUnit, AdUnitResultStorage adStorage,
                                   TaskExecutorService taskExecutorService) {
        this.adAdapter = adAdapter;
        this.adUnit = adUnit;
        this.adStorage = adStorage;
        this.taskExecutorService = taskExecutorService;
    }

    /**
     * The adapter failed to load: the processor has failed with this error.
     */
    public void onAdLoadError(AdAdapterBase fromAdapter, LoadError error) {
        loadError = error;
        state = AdSelectorProcessor.States.failed;
    }

    /**
     * The adapter finished loading: the processor has loaded.
     */
    public void onAdFinished(AdAdapterBase fromAdapter) {
        state = AdSelectorProcessor.States.loaded;
    }
}
