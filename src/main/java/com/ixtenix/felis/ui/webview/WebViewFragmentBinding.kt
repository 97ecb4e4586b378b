/*
 * Binds the views of the shella_web_view_fragment layout in one step, so a fragment reaches the
 * web view, its placeholder, the loading bar and the close button as fields. inflate builds the
 * view tree and hands its root to bind, which looks each view up by id. The root must be a
 * FrameLayout, or the cast in bind throws ClassCastException.
 */
package com.ixtenix.felis.ui.webview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.ixtenix.hankislands.mi.R

/** View binding of layout shella_web_view_fragment. */
class WebViewFragmentBinding private constructor(
    private val rootView: FrameLayout,
    val webView: WebView,
    val placeholderView: FrameLayout,
    val loadingView: ProgressBar,
    val closeButton: ImageButton
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebViewFragmentBinding {
            val root = inflater.inflate(R.layout.shella_web_view_fragment, parent, false)
            // With a null parent, attachToParent true is skipped silently and the binding comes
            // back unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): WebViewFragmentBinding = WebViewFragmentBinding(
            root as FrameLayout,
            root.findViewById(R.id.shella_web_view),
            root.findViewById(R.id.shella_web_view_placeholder),
            root.findViewById(R.id.shella_web_view_loading),
            root.findViewById(R.id.shella_web_view_close)
        )
    }
}
