/*
 * Turns impossible states into non-fatal reports. Both overloads wrap a message in an
 * AssertionError and pass it to the error reporter, so execution continues after the call.
 */
package debug

import com.ixtenix.felis.errorreporting.FelisErrorReporting

/**
 * A state that should never happen (a lookup that found nothing, a branch that must not run). It
 * does not stop the app: it is reported as a non-fatal error.
 */
object DebugAssert {

    @JvmStatic
    fun fail() {
        fail("Debug assertion failed")
    }

    @JvmStatic
    fun fail(message: String) {
        FelisErrorReporting.reportNonFatalError(AssertionError(message))
    }
}
