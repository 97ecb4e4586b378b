package com.app.compliance.core.state.updater

/**
 * Roughly segregates the order in which config items are updated.
 */
enum class UpdatePart {
    /**
     * Ordinals follow declaration order, so reordering these constants swaps their ordinal values.
     */
    FIRST, SECOND
}
