package com.ixtenix.inventory.navidad.core.selection.blocks

import android.app.Activity
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import app.ad.loader.AdConfig2
import app.ad.loader.OnceLoader

interface MediationBlock {
    val type: MediationBlockType
    val priority: Int
    /** [priority] (the block's place in the selection) under the name the blocks load with. */
    val position: Int get() = priority
    val name: String?
    val adapters: List<AdAdapter>

    /**
     * Returns this block's result, its resulting state and the ad config to carry on with; the
     * call may block and can be interrupted.
     */
    /** What the block is, as the selectors log it. */
    fun info(): String = "$name ($type, priority $priority, ${adapters.size} adapters)"

    @Throws(InterruptedException::class)
    fun select(
        activity: Activity,
        adConfig: AdConfig2,
        selectorControllerContext: OnceLoader,
        previousResult: MediationBlockResult?
    ): Triple<MediationBlockResult?, MediationBlockState?, AdConfig2>
}
