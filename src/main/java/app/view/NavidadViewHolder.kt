/*
 * Adapts a prepared view to Renderer by moving it into the activity's view_layout container on
 * start and then signalling readiness; pause and resume toggle closability, and muting finishes
 * the activity.
 */
package app.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ixtenix.hankislands.mi.R
import com.ixtenix.inventory.renderer.common.Renderer

class NavidadViewHolder(
    private val view: View?,
    val activity: Activity,
    private val onReady: ((() -> Unit)?) -> Unit
) : Renderer {

    private val layoutId = R.layout.navidad_view_layout
    private var visible = true

    /**
     * Returns the layout resource id rather than a position.
     */
    override fun getPosition(): Int {
        return layoutId
    }

    override fun mute() {
        activity.finish()
    }

    override fun unmute() {
    }

    override fun isClosable(): Boolean {
        return visible
    }

    override fun isMuted() : Boolean {
        return false
    }

    override fun isCompleted() : Boolean {
        return false
    }

    override fun onPause() {
        visible = false
    }

    override fun onResume(activity: Activity) {
        visible = true
    }

    override fun start() {
        val layout = activity.findViewById<RelativeLayout>(R.id.view_layout)
        layout?.let {
            view?.layoutParams = RelativeLayout.LayoutParams(-1, -1)
            // A view may have only one parent, so it is detached first; addView would otherwise
            // throw IllegalStateException.
            view?.parent?.also { parent ->
                (parent as? ViewGroup)?.removeView(view) ?: Unit
            }
            // Index 0 places it beneath the container's other children.
            layout.addView(view, 0)
        }

        // Runs even when the container is not found.
        onReady.invoke(null)
    }
}
