/*
 * The same three empty callbacks, here for Coil's ViewTarget of any view type.
 */
package target

import android.graphics.drawable.Drawable
import coil.target.ViewTarget

public fun ViewTarget<*>.onStart(placeholder: Drawable?) {}

public fun ViewTarget<*>.onError(error: Drawable?) {}

public fun ViewTarget<*>.onSuccess(result: Drawable) {}
