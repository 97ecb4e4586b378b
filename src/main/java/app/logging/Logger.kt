/*
 * A single no-argument debug entry point that only fetches the logger and writes nothing.
 */
package app.logging

/**
 * The adapters' debug log points; their messages are not in the tree, so a point only reaches
 * the logger, as the bare LoggerProvider.getLogger() calls elsewhere do.
 */
internal object Logger {
    fun debug() {
        LoggerProvider.getLogger()
    }
}
