/*
 * Holds an activity's content view and applies edge-to-edge window setup when the view is set and
 * when immersive mode is turned on. Below API 30 it also installs a system UI visibility listener
 * on the decor view.
 */
package app.window

import android.app.Activity
import android.os.Build
import android.view.View
import com.a11.compliance.core.util.SystemUiVisibilityListener

class ContentViewController(val activity: Activity) {
    /**
     * Calling setImmersiveMode(true) before setContentView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: View
        private set

    fun setContentView(view: View) {
        contentView = view
        activity.applyEdgeToEdge(view)
        if (Build.VERSION.SDK_INT < 30) {
            val decorView = activity.window.decorView
            @Suppress("DEPRECATION")
            decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this, 1))
        }
    }

    fun setImmersiveMode(immersive: Boolean) {
        if (immersive) {
            activity.applyEdgeToEdge(contentView)
        }
    }
}
