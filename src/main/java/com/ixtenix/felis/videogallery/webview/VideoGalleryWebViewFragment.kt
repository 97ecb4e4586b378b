/*
 * Web view fragment that, once the base fragment has set up its view, binds the inherited
 * orientation sensor to the host activity, itself, and a listener wrapping the web view.
 */
package com.ixtenix.felis.videogallery.webview

import android.os.Bundle
import android.view.View
import com.ixtenix.felis.ui.webview.WebViewFragment
import t6.WebViewOrientationListener

class VideoGalleryWebViewFragment : WebViewFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orientationSensor.bind(
            requireActivity(),
            this,
            WebViewOrientationListener(requireActivity(), webView)
        )
    }
}
