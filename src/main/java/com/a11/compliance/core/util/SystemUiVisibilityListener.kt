/*
 * Reapplies window layout to a stored target whenever system UI visibility changes. The kind given
 * at construction decides how target is cast and which routine runs.
 */
package com.a11.compliance.core.util

import android.view.View
import app.window.ContentViewController
import app.window.applyEdgeToEdge

// kind 0: target is an ActivityContentHolder, otherwise a ContentViewController
internal class SystemUiVisibilityListener(
    private val target: Any, private val kind: Int
) : View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Any kind other than 0 takes the ContentViewController branch; a target of the wrong type
        // for its kind throws ClassCastException.
        when (kind) {
            0 -> {
                val holder = target as ActivityContentHolder
                // Hides the bars again each time their visibility changes.
                holder.activity.window.hideSystemBars(holder.contentView)
            }

            else -> {
                val controller = target as ContentViewController
                controller.activity.applyEdgeToEdge(controller.contentView)
            }
        }
    }
}
