/*
 * Routes URIs to an action by a type code fixed at construction. The codes are 0 for Play store
 * links, 1 for Deeplink+ navigation, 2 for web links, and any other value for a generic view in
 * which tel and sms are gated by MRAID native features. canHandle decides whether a URI fits this
 * handler's type, and handle launches it and sets result.handled when it finishes. Deeplink+
 * handling calls canHandle on its nested URLs to reject a Deeplink+ inside another. A failed
 * primary launch goes to the fallback ActionResult or throws UriActionFailedException.
 */
package app.intents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ixtenix.inventory.renderer.common.IntentOpener
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.constants.MraidNativeFeature
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.error.UriActionFailedException
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import com.ixtenix.inventory.renderer.legacy.plugins.schemes.Schemes
import java.util.Locale
import mraid.NativeFeatureSets
import mraid.TrackingLauncher
import uriactions.ActionResult
import uriactions.UriActionHandler

/**
 * The type value selects both the canHandle test and the handle branch, and any value outside 0 to
 * 2 takes the generic branch in both.
 */
class SchemeHandler(private val type: Int) : UriActionHandler {

    override fun canHandle(uri: Uri): Boolean {
        when (type) {
            TYPE_GOOGLE_PLAY -> {
                val scheme = uri.scheme
                val host = uri.host
                // The prefixes catch URI text that starts with the bare host and a slash, such as
                // play.google.com/store with no scheme, whose parsed host is null. The whole text
                // is lowercased first, so Play.Google.com/ matches too.
                val prefix1 = String.format("%s/", "play.google.com")
                val prefix2 = String.format("%s/", "market.android.com")
                // Host checks ignore case, and a null host compares false instead of throwing.
                return googlePlayHost.equals(host, true) ||
                    marketHost.equals(host, true) ||
                    Schemes.GOOGLE_PLAY.isEqualTo(scheme) ||
                    uri.toString().lowercase(Locale.getDefault()).startsWith(prefix1) ||
                    uri.toString().lowercase(Locale.getDefault()).startsWith(prefix2)
            }

            TYPE_HTTP_HTTPS -> {
                val scheme = uri.scheme
                return Schemes.HTTP.isEqualTo(scheme) || Schemes.HTTPS.isEqualTo(scheme)
            }

            TYPE_DEEPLINK_PLUS -> {
                val scheme = uri.scheme
                return Schemes.DEEPLINK.isEqualTo(scheme)
            }

            else -> {
                val scheme = uri.scheme
                // tel and sms are accepted only when the MRAID feature set lists them, and any
                // other scheme is accepted.
                return when {
                    Schemes.TEL.isEqualTo(scheme) ->
                        NativeFeatureSets.supportedFeatures
                            .contains(MraidNativeFeature.TEL)

                    Schemes.SMS.isEqualTo(scheme) ->
                        NativeFeatureSets.supportedFeatures
                            .contains(MraidNativeFeature.SMS)

                    else -> true
                }
            }
        }
    }

    /**
     * Every branch that completes sets result.handled to true. Failures surface either as
     * UriActionFailedException or through the fallback ActionResult, and both leave result.handled
     * untouched.
     */
    override fun handle(
        context: Context,
        uri: Uri,
        fallback: ActionResult,
        result: ActionResult,
    ) {

        when (type) {
            TYPE_GOOGLE_PLAY -> {
                IntentOpener.openUri(context, uri)
                result.handled = true
            }

            TYPE_DEEPLINK_PLUS -> {
                // Only a host equal to navigate, in any case, is processed; any other host, or
                // none, throws.
                if ("navigate".equals(uri.host, true)) {
                    val primaryUrl: String?
                    val primaryTrackingUrls: List<String>
                    val fallbackUrl: String?
                    val fallbackTrackingUrls: List<String>
                    // Android's query accessors throw UnsupportedOperationException for opaque
                    // URIs, which is rethrown as UriActionFailedException.
                    try {
                        primaryUrl = uri.getQueryParameter(PRIMARY_URL_PARAM)
                        // Repeated tracking parameters are all collected, so one link may carry
                        // several tracking URLs. A missing parameter gives an empty list.
                        primaryTrackingUrls =
                            uri.getQueryParameters(PRIMARY_TRACKING_URL_PARAM)
                        fallbackUrl = uri.getQueryParameter(FALLBACK_URL_PARAM)
                        fallbackTrackingUrls =
                            uri.getQueryParameters(FALLBACK_TRACKING_URL_PARAM)
                    } catch (e: UnsupportedOperationException) {
                        throw UriActionFailedException(
                            "Deeplink+ URL was not a hierarchical URI."
                        )
                    }

                    if (primaryUrl == null) {
                        throw UriActionFailedException(
                            "Deeplink+ did not have '$PRIMARY_URL_PARAM' query param."
                        )
                    } else {

                        val primaryUri = Uri.parse(primaryUrl)

                        // canHandle runs with this handler's own type 1, so it is true only for a
                        // Deeplink+ scheme. A nested Deeplink+ is therefore rejected and any other
                        // URI is opened.
                        if (!canHandle(primaryUri)) {
                            try {
                                IntentOpener.openUri(context, primaryUri)

                                // Tracking runs only after the open returns. Any exception from
                                // either step, including a failed cast of context to Activity,
                                // moves to the fallback path.
                                TrackingLauncher(context as Activity)
                                    .launch(primaryTrackingUrls)

                                result.handled = true

                            } catch (e: Exception) {
                                // The fallback follows the primary's rules: a missing fallbackUrl
                                // or a Deeplink+ one throws, and otherwise the fallback
                                // ActionResult opens it with its tracking URLs.
                                if (fallbackUrl != null) {
                                    val fallbackUri = Uri.parse(fallbackUrl)

                                    if (!canHandle(fallbackUri)) {
                                        fallback.openFallback(
                                            fallbackUrl,
                                            context,
                                            fallbackTrackingUrls
                                        )
                                    } else {
                                        throw UriActionFailedException(
                                            "Deeplink+ URL had another Deeplink+ URL as the '$FALLBACK_URL_PARAM'."
                                        )
                                    }
                                } else {
                                    throw UriActionFailedException(
                                        "Unable to handle '$PRIMARY_URL_PARAM' for Deeplink+ and '$FALLBACK_URL_PARAM' was missing."
                                    )
                                }
                            }
                        } else {
                            throw UriActionFailedException(
                                "Deeplink+ had another Deeplink+ as the '$PRIMARY_URL_PARAM'."
                            )
                        }
                    }
                } else {
                    throw UriActionFailedException(
                        "Deeplink+ URL did not have 'navigate' as the host."
                    )
                }
            }

            // Web links open in the in-app MRAID browser activity, which receives the full URI
            // text under OPEN_URL_KEY. Unlike the generic branch, an empty error message is
            // passed.
            TYPE_HTTP_HTTPS -> {
                val intent = Intent(
                    context,
                    MraidInternalBrowser::class.java
                )

                val bundle = Bundle().apply {
                    putString(
                        "OPEN_URL_KEY",
                        uri.toString()
                    )
                }

                intent.putExtras(bundle)

                IntentOpener.instance.launchIntent(
                    context,
                    intent,
                    "",
                    null
                )

                result.handled = true
            }

            else -> {
                // The message is built before launching and handed to launchIntent with a plain
                // ACTION_VIEW intent, used for tel, sms and every other scheme.
                val errorMessage = buildString {
                    append("Could not handle intent with URI: ")
                        .append(uri)
                        .append("\n\tIs this intent supported on your phone?")
                }

                val intent = Intent(Intent.ACTION_VIEW, uri)

                IntentOpener.instance.launchIntent(
                    context,
                    intent,
                    errorMessage,
                    null
                )

                result.handled = true
            }
        }
    }

    companion object {
        /**
         * These hosts are compared case-insensitively in canHandle, and the same strings plus a
         * slash form its text prefixes.
         */
        private const val googlePlayHost = "play.google.com"
        private const val marketHost = "market.android.com"

        /**
         * These are the type codes the constructor expects.
         */
        private const val TYPE_GOOGLE_PLAY = 0
        private const val TYPE_DEEPLINK_PLUS = 1
        private const val TYPE_HTTP_HTTPS = 2

        /**
         * These query parameter names are read from a Deeplink+ navigate URI and quoted in its
         * error messages.
         */
        private const val PRIMARY_URL_PARAM = "primaryUrl"
        private const val PRIMARY_TRACKING_URL_PARAM = "primaryTrackingUrl"
        private const val FALLBACK_URL_PARAM = "fallbackUrl"
        private const val FALLBACK_TRACKING_URL_PARAM = "fallbackTrackingUrl"
    }

}
