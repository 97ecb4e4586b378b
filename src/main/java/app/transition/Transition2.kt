/*
 * Defines a transition that runs on the main thread, plus a factory that builds one from a target
 * and an image result; the default factory passes the result straight through.
 */
package app.transition

import androidx.annotation.MainThread
import coil.request.ImageResult as j_2
import coil.transition.TransitionTarget

interface Transition2 {
    @MainThread
    fun run()

    interface TransitionFactory {
        fun create(target: TransitionTarget, request: j_2): Transition2

        companion object {
            @JvmField
            val DEFAULT_FACTORY: TransitionFactory = TransitionDispatcher.DefaultTransitionFactory()
        }
    }
}
