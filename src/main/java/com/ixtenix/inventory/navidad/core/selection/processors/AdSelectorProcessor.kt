package com.ixtenix.inventory.navidad.core.selection.processors

import android.app.Activity

/**
 * One step of a split selection (pre-loading header-bidding tokens, rendering the winning bid,
 * tail mediation...): processed on the activity, it tells the state it reached.
 */
interface AdSelectorProcessor {

    /** Where a processor stands. */
    enum class States {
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

    val type: Types

    fun process(activity: Activity): States

    fun cleanUp()
}
