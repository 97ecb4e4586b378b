/*
 * Describes each navigation target as a subclass that carries a URL string resource id, an
 * optional argument map and a cancelable flag. Singleton objects cover targets that take no
 * arguments. Classes put their constructor parameters into the args map under fixed string keys.
 * Optional parameters the caller leaves unset are stored as the DEFAULT_VALUE string instead of
 * being left out of the map.
 */
package navigation2

import android.content.pm.ActivityInfo
import com.ixtenix.hankislands.mi.R

sealed class Destination(
    val urlResId: Int,
    val args: Map<String, Any?>? = null,
    val isCancelable: Boolean = false
) {
    companion object {
        /**
         * Placeholder stored in args for optional parameters that keep their default.
         */
        const val DEFAULT_VALUE = "Destination.DEFAULT_VALUE"
    }

    object TestingTools : Destination(R.string.felis_navigation_testing_tools_url)
    /**
     * Always passes true as the superclass cancelable flag. The constructor's isCancelable reaches
     * args only as a string such as "false". A null positiveButton is stored as a null map value.
     */
    class ConfirmationDialog(
        title: String,
        message: String,
        positiveButton: String? = DEFAULT_VALUE,
        negativeButton: String = DEFAULT_VALUE,
        isCancelable: Boolean = true
    ) : Destination(
        urlResId = R.string.felis_navigation_confirmation_dialog_url,
        args = mapOf(
            "title" to title,
            "message" to message,
            "positiveButton" to positiveButton,
            "negativeButton" to negativeButton,
            "isCancelable" to isCancelable.toString()
        ),
        true
    )

    object ProgressDialog : Destination(R.string.felis_navigation_progress_dialog_url, isCancelable = true)
    object UserSupportDialog : Destination(R.string.felis_navigation_user_support_dialog_url)

    /**
     * The default sourceVendorId is a fixed literal, not DEFAULT_VALUE.
     */
    class WebViewVideoGallery(
        url: String,
        sourceVendorId: String = "O7VideoGallery"
    ) : Destination(
        urlResId = R.string.felis_navigation_web_view_videogallery_url,
        args = mapOf(
            "url" to url,
            "sourceVendorId" to sourceVendorId
        )
    )

    /**
     * Booleans and the orientation Int go into args unconverted, unlike ConfirmationDialog's
     * stringified flag.
     */
    class WebView2(
        url: String,
        sourceVendorId: String = DEFAULT_VALUE,
        lockOrientation: Boolean = true,
        addCloseButtonPadding: Boolean = false,
        orientationWhenLock: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    ) : Destination(
        urlResId = R.string.felis_navigation_web_view_url,
        args = mapOf(
            "url" to url,
            "sourceVendorId" to sourceVendorId,
            "lockOrientation" to lockOrientation,
            "addCloseButtonPadding" to addCloseButtonPadding,
            "orientationWhenLock" to orientationWhenLock
        )
    )

    /**
     * Uses 0 as urlResId and has no args; the target string lives only in the deepLink property.
     */
    class DeepLink(
        val deepLink: String,
        isCancelable: Boolean = false
    ) : Destination(0, isCancelable = isCancelable)

    /**
     * Orientation defaults to sensor landscape, whereas JwIap defaults to sensor portrait.
     */
    class JwCinema(
        videoId: String,
        playerId: String = DEFAULT_VALUE,
        orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
    ) : Destination(
        urlResId = R.string.felis_navigation_jw_cinema_url,
        args = mapOf(
            "videoId" to videoId,
            "playerId" to playerId,
            "orientation" to orientation
        )
    )

    /**
     * Shares the single "id" key layout with JwVideoGalleryPlaylist; only the URL resource
     * differs.
     */
    class JwVideoGalleryPlayer(
        id: String
    ) : Destination(
        urlResId = R.string.felis_navigation_jw_videogallery_player_url,
        args = mapOf("id" to id)
    )

    class JwVideoGalleryPlaylist(
        id: String
    ) : Destination(
        urlResId = R.string.felis_navigation_jw_videogallery_playlist_url,
        args = mapOf("id" to id)
    )

    object JwVideoGalleryShowcase : Destination(
        urlResId = R.string.felis_navigation_jw_videogallery_showcase_url
    )

    /**
     * Because iapString comes after the defaulted playerId, a caller who skips playerId must pass
     * iapString by name.
     */
    class JwIap(
        videoId: String,
        playerId: String = DEFAULT_VALUE,
        iapString: String,
        orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
    ) : Destination(
        urlResId = R.string.felis_navigation_jw_iap_url,
        args = mapOf(
            "videoId" to videoId,
            "playerId" to playerId,
            "iapString" to iapString,
            "orientation" to orientation
        )
    )
}
