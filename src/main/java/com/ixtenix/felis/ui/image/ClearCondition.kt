package com.ixtenix.felis.ui.image

/**
 * Checked each time navigation closes, and omitting it means the cache always clears.
 */
fun interface ClearCondition {

    /**
     * Determine if the image loader's registered memory cache should be cleared.
     *
     * @return `true` if the image loader's memory cache should be cleared, `false` otherwise.
     */
    fun shouldClear(): Boolean
}
