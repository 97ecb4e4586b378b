/*
 * Tracks the end card of one VAST ad in an activity. companionHtml decides whether a card exists,
 * shouldShowEndCard limits it to one showing, and showEndCard passes the HTML to the player found
 * in the activity's layout. The player is looked up again on every access rather than cached, so
 * it reflects the layout at call time.
 */
package creative

import android.app.Activity
import android.view.ViewGroup
import ads.video.VideoAdView
import com.ixtenix.hankislands.mi.R

/**
 * The end card of a VAST creative: the companion's HTML, shown over the player once the video is
 * skipped or completed.
 */
class VastCreativeState(private val activity: Activity) {

    /**
     * HTML of the companion ad; null when the creative has no companion, so no end card is shown.
     */
    var companionHtml: String? = null

    /**
     * Set only by showEndCard; once true, shouldShowEndCard returns false.
     */
    private var endCardShown = false

    /**
     * The player view, which the renderer puts first in the activity's view layout.
     */
    val adView: VideoAdView?
        get() = activity.findViewById<ViewGroup>(R.id.view_layout)?.getChildAt(0) as? VideoAdView

    /**
     * Empty HTML counts as no companion: "" gives false, the same as null.
     */
    fun shouldShowEndCard(): Boolean = !endCardShown && !companionHtml.isNullOrEmpty()

    /**
     * The player loads the HTML as its end card; it is shown once.
     */
    fun showEndCard() {
        // Without a companion this returns before the flag is set, so a companion set later can
        // still be shown.
        val html = companionHtml ?: return
        endCardShown = true
        // The flag is already set when the player is missing, so the card is not offered again.
        adView?.logEvent(html)
    }

    /**
     * With an end card to show, a skip leaves the ad open on it.
     */
    fun staysOpenAfterSkip(): Boolean = !companionHtml.isNullOrEmpty()

    /**
     * Wraps the companion content so that a tap anywhere on it runs [onClick].
     */
    fun buildCompanionHtml(content: String, onClick: String): String =
        "<div style=\"width:100%;height:100%;display:flex;align-items:center;justify-content:center;\"" +
            " onclick='$onClick'>$content</div>"
}
