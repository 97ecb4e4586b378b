/*
 * Java code can call these as static methods. Every body is empty, so a call has no effect on the
 * target or the drawable.
 */
package app.transition

import android.graphics.drawable.Drawable
import coil.transition.TransitionTarget

/** No-op callbacks for a [TransitionTarget]. */
object TransitionCallbacks {
    @JvmStatic
    fun onStart(target: TransitionTarget, drawable: Drawable?) {}

    @JvmStatic
    fun onSuccess(target: TransitionTarget, drawable: Drawable) {}

    @JvmStatic
    fun onError(target: TransitionTarget, drawable: Drawable?) {}
}
