/*
 * The possible load outcomes: initialized, loading, error or timed out. Timeout, message and
 * reason are all optional.
 */
package app.ads.provider

import kotlin.time.Duration

sealed class LoadState {
    data object Initialized : LoadState()
    class Loading(val timeout: Duration? = null) : LoadState()
    class Error(val message: String? = null, val reason: String? = null) : LoadState()
    data object TimedOut : LoadState()
}
