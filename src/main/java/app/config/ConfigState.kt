/*
 * Four phases are singleton objects, while Error is a class so that each failure keeps its own
 * throwable. The sealed base lets a when over all five cases leave out else.
 */
package app.config

/**
 * The state of the remote config: [Loading] while the cached copy is read, [Cached] once it is
 * available, [Downloading] while a fresh copy is fetched, [Ready] once the fresh copy is in, and
 * [Error] when the fetch failed.
 */
sealed class ConfigState {
    object Loading : ConfigState()
    object Cached : ConfigState()
    object Downloading : ConfigState()
    object Ready : ConfigState()
    class Error(val throwable: Throwable) : ConfigState()
}
