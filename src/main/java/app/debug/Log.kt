/*
 * d takes no arguments and does nothing, so calls to it have no effect.
 */
package app.debug

/**
 * Debug logging as the callers use it: Log.d() with no arguments, where the build stripped the
 * message and its tag. With nothing left to write, the call does nothing.
 */
object Log {
	@JvmStatic
	fun d() {
	}
}
