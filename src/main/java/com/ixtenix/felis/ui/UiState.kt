package com.ixtenix.felis.ui

/**
 * States of a screen that loads its data.
 */
sealed interface UiState {
    /**
     * One emission of an ads data load: [isLoading] while it runs, then the loaded [data] or the
     * [error] it failed with.
     */
    data class AdsResult(
        val isLoading: Boolean,
        val data: Any?,
        val error: Throwable?,
    ) : UiState
}
