/*
 * Extension callbacks on Coil's Target for start, error and success. All three do nothing.
 */
package target

import android.graphics.drawable.Drawable
import coil.target.Target

public fun Target.onStart(placeholder: Drawable?) {}

public fun Target.onError(error: Drawable?) {}

public fun Target.onSuccess(result: Drawable) {}
