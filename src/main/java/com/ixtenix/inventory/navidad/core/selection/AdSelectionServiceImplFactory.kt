/*
 * Dagger factory that builds the selection service from three providers, asking each provider for
 * its value only when get() runs.
 */
package com.ixtenix.inventory.navidad.core.selection

import app.ads.selection.AdSelectorFactory
import app.ads.selection.AdSelectorProcessorFactory
import app.ads.selection.RtbStorageRegistry
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the selection service from the component's RTB storage registry, stop policy factory
 * and processor factory; each get() builds a new one (the component memoizes it).
 */
class AdSelectionServiceImplFactory(
    private val rtbStorageRegistry: Provider<RtbStorageRegistry>,
    private val stopPolicyFactory: Provider<AdSelectorFactory>,
    private val processorFactory: Provider<AdSelectorProcessorFactory>,
) : Factory<AdSelectionServiceImpl> {

    /**
     * Each call reads the three providers in constructor order and passes the values straight to
     * the constructor; this factory caches nothing.
     */
    override fun get(): AdSelectionServiceImpl =
        AdSelectionServiceImpl(rtbStorageRegistry.get(), stopPolicyFactory.get(), processorFactory.get())
}
