/*
 * Web page destination: onCreate optionally locks the activity orientation and seeds url from the
 * arguments. onViewCreated sets up the close button, the WebView and its client, then observes url
 * so each value is loaded. Page start shows the loading view, page finish hides it, and a
 * main-frame error shows the placeholder. The WebView is destroyed in onDestroyView, and the saved
 * orientation is restored in onDestroy.
 */
package com.ixtenix.felis.ui.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController

/**
 * Navigation destination that shows a web page (arguments: [WebViewFragmentArgs]). A loading view
 * covers the page until it has loaded; when the main page fails, the loading view is hidden and
 * the placeholder is shown instead.
 */
open class WebViewFragment : Fragment() {

    private val args: WebViewFragmentArgs by lazy { WebViewFragmentArgs.fromBundle(requireArguments()) }

    /** Set between onCreateView and onDestroyView. */
    var binding: WebViewFragmentBinding? = null
        private set

    /**
     * Only valid while binding is set; reading it before onCreateView or after onDestroyView
     * throws.
     */
    val webView: WebView
        get() = binding!!.webView

    val placeholderView: View
        get() = binding!!.placeholderView

    /** Subclasses bind their own orientation listeners to it (see VideoGalleryWebViewFragment). */
    val orientationSensor = OrientationSensor()

    /** The page to show; every new value is loaded into [webView]. */
    private val url = MutableLiveData<String?>()

    /**
     * The orientation the activity requested before the lock; non-null only while a lock is in
     * place.
     */
    private var orientationBeforeLock: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (args.lockOrientation) {
            val activity = requireActivity()
            orientationBeforeLock = activity.requestedOrientation
            activity.requestedOrientation = args.orientationWhenLock
        }
        // Set before any view exists; the observer added in onViewCreated receives it then.
        url.value = args.url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WebViewFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.closeButton.setOnClickListener { findNavController().navigateUp() }
        if (args.addCloseButtonPadding) {
            // The page starts below the close button instead of under it.
            binding.closeButton.post {
                // The post may run after the view is gone, so binding is checked again.
                val b = this.binding ?: return@post
                // Sets a top padding equal to the close button's bottom edge, read after layout.
                b.webView.setPadding(0, b.closeButton.bottom, 0, 0)
            }
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Client callbacks can arrive after onDestroyView; a null binding ends them.
                val b = this@WebViewFragment.binding ?: return
                b.loadingView.visibility = View.VISIBLE
                b.placeholderView.isVisible = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                val b = this@WebViewFragment.binding ?: return
                b.loadingView.visibility = View.INVISIBLE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures swap in the placeholder; failed subresources leave the
                // page as it is.
                if (request?.isForMainFrame == true) showPlaceholder()
            }
        }
        // Bound to the view lifecycle, so a recreated view receives the current URL again and
        // loads it.
        url.observe(viewLifecycleOwner) { onUrlChanged(this, it) }
    }

    /** Hides the loading view (keeping its space) and shows the placeholder in place of the page. */
    private fun showPlaceholder() {
        val binding = binding ?: return
        binding.loadingView.visibility = View.INVISIBLE
        placeholderView.isVisible = true
    }

    override fun onDestroyView() {
        // The WebView is destroyed before binding is cleared, while it can still be reached.
        binding?.webView?.destroy()
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Restores the pre-lock orientation; skipped when no lock was made or the activity is
        // gone.
        orientationBeforeLock?.let { activity?.requestedOrientation = it }
        orientationBeforeLock = null
        super.onDestroy()
    }

    companion object {
        /** Loads a new page; null leaves the current one. */
        @JvmStatic
        fun onUrlChanged(fragment: WebViewFragment, url: String?) {
            if (url != null) {
                fragment.webView.loadUrl(url)
            }
        }
    }
}
