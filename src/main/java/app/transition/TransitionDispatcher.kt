/*
 * Applies an image result to its target with no animation: success and error results pass their
 * drawable on. The default factory makes one dispatcher per request.
 */
package app.transition

import coil.request.ErrorResult as e_2
import coil.request.ImageResult as j_2
import coil.request.SuccessResult as q_2
import coil.transition.TransitionTarget

/** Hands the result drawable straight to the target. */
class TransitionDispatcher(
    val target: TransitionTarget,
    val request: j_2
) : Transition2 {
    override fun run() {
        val current = request
        // A result that is neither a success nor an error is ignored.
        if (current is q_2) {
            target.onSuccess(current.drawable)
        } else if (current is e_2) {
            target.onError(current.drawable)
        }
    }

    class DefaultTransitionFactory : Transition2.TransitionFactory {
        override fun create(target: TransitionTarget, request: j_2): Transition2 {
            return TransitionDispatcher(target, request)
        }

        /**
         * All DefaultTransitionFactory instances are equal, and the class-based hashCode matches
         * that, so any instance can stand in for another as a key.
         */
        override fun equals(any: Any?): Boolean {
            return any is DefaultTransitionFactory
        }

        override fun hashCode(): Int {
            return DefaultTransitionFactory::class.java.hashCode()
        }
    }
}
