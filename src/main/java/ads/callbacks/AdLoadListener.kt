/*
 * Declares an ad load listener with context-based prepare and release hooks.
 */
package ads.callbacks

import android.content.Context
import app.loader.Loader

interface AdLoadListener : Loader<Unit> {
  fun onPrepare(context: Context)
  fun onRelease(context: Context)
}
