/*
 * Every step has the same life: an optional preload, a load run that ends in one of the States,
 * then keeping or dropping what it loaded. Several members are one operation or value under
 * different names. Different callers reach the processor through different names, so an
 * implementation keeps them in step.
 */
package com.ixtenix.inventory.navidad.core.selection.processors

import android.app.Activity
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter

/**
 * One step of a split selection (pre-loading header-bidding tokens, rendering the winning bid,
 * tail mediation...): one adapter of one ad unit. The selectors and blocks run it (load it for one
 * request and get the state it reached), pre-load it, and release the loaded one they keep, or
 * clean up one they drop.
 */
interface AdSelectorProcessor {

    /** Where a processor stands. */
    enum class States {
        /**
         * active means the load is still under way; every other state ends a run.
         */
        active,
        loaded,
        stopped,
        failed,
        timeout,
    }

    /** Which step a processor is. */
    enum class Types {
        common,
        hbLoader,
        hbRenderer,
        preHbLoader,
        tailMediation,
    }

    /**
     * The type changes how the base processor behaves; for example, release adds nothing to the
     * unit's storage for hbLoader and preHbLoader.
     */
    val type: Types

    /**
     * The base class fixes it at construction, so each processor loads and cleans up one adapter
     * for its whole life.
     */
    val adAdapter: AdAdapter

    /**
     * adUnits and config return this same unit in the base class, so any of the three can be read.
     */
    val adUnit: AdUnits

    /** [adUnit] under the name the optimized selector logs. */
    val adUnits: AdUnits

    /** [adUnit] under the name the mediation blocks log. */
    val config: AdUnits

    /**
     * Requests the adapter's ad for [selectionContext] (the [requestNumber]-th request of the
     * selection, with the header-bidding [tokens], the other [processor] to price against and the
     * floor and adjustment prices), loads it and tells the state it ended in.
     */
    fun execute(
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity,
        requestNumber: Int,
        tokens: Map<String, Any>?,
        processor: AdSelectorProcessor?,
        minPrice: Double?,
        maxPrice: Double?,
    ): States

    /** [execute] under the name the dynamic and optimized selectors use. */
    fun process(
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity,
        requestNumber: Int,
        tokens: Map<String, Any>?,
        processor: AdSelectorProcessor?,
        minPrice: Double?,
        maxPrice: Double?,
    ): States

    /** [execute] under the name the mediation blocks use. */
    fun load(
        selectionContext: AdConfig2,
        selectorControllerContext: OnceLoader,
        activity: Activity,
        requestNumber: Int,
        tokens: Map<String, Any>?,
        processor: AdSelectorProcessor?,
        minPrice: Double?,
        maxPrice: Double?,
    ): States

    /** Prepares the processor before the selection pass runs it ([processorId] is its index). */
    fun preload(context: AdConfig2, owner: OnceLoader?, activity: Activity, processorId: Int)

    /** The selection keeps this loaded processor's ad: it goes to the ad unit's result storage. */
    fun release()

    /** [release] under the name the hybrid selector uses. */
    fun markLoaded()

    /** [release] under the name the mediation blocks use. */
    fun render()

    /** [release] under the name the mediation selector uses for the winner. */
    fun process()

    /** The selection drops this processor. */
    fun cleanUp()
}
