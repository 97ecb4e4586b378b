/*
 * Builds each pager page in code: a ConstraintLayout stacking the main image, the video view with
 * its sound button, an overlay image, an action button and a progress bar, all wired into a new
 * NewsPromoHolder. The page count is the creative list times REPEAT; positions map back with a
 * modulo, and destroyItem releases the holder and drops it from the current and pending slots. The
 * static pendingScroll flag, cleared by each new adapter and set by the scroll task, keeps
 * setPrimaryItem from revealing a page before the jump to the middle.
 */
package pager

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import app.data.Payload
import app.news.promo.NewsPromoHolder
import com.ixtenix.hankislands.mi.R
import com.ixtenix.promo.news.ui.NewsVideoView
import news.DefaultNewsCreative
import news.NewsInteractionHandler
import news.NewsListener
import news.NewsPagerHost
import news.PromoView

/**
 * The pages of the promo news pager: one [NewsPromoHolder] per page, over the creatives in [items]
 * repeated [REPEAT] times so the pager can be swiped round in both directions from the middle
 * (PagerScrollTask starts there). The page the pager settles on is shown, the one before it hidden.
 */
class NewsPagerAdapter(
    val activity: FragmentActivity,
    val host: NewsInteractionHandler,
    val payload: Payload,
    @JvmField val items: List<DefaultNewsCreative>,
    val listener: NewsListener?,
) : PagerAdapter(), NewsPagerHost {

    /** The view that shows the pages; told which holder is current. */
    @JvmField
    var promoView: PromoView? = null

    /**
     * This flag is read only when a page is built, so a change reaches only pages instantiated
     * afterwards.
     */
    @JvmField
    var landscapeMode = false

    /** The holder that pans (NewsPromoHolder.startPanning). */
    @JvmField
    var currentHolder: NewsPromoHolder? = null

    /** The holder of the page the pager settled on last. */
    @JvmField
    var pendingHolder: NewsPromoHolder? = null

    init {
        // Each new pager waits for its own jump to the middle page.
        pendingScroll = false
    }

    /**
     * With 3 creatives the pager has 1500 pages. An empty list gives 0 pages, so the modulo in
     * instantiateItem is never reached.
     */
    override fun getCount(): Int = items.size * REPEAT

    /**
     * The holder is the page key; its container, set in instantiateItem, is the view the pager
     * added.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === (obj as NewsPromoHolder).container

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For 3 creatives, position 1499 maps to items[2]; each creative appears once in every
        // block of items.size pages.
        val item = items[position % items.size]
        val holder = NewsPromoHolder(activity, host, payload, item, listener)
        holder.listener = this
        // In landscape mode the pager is narrowed to the creative's width.
        holder.narrowLayout = landscapeMode

        val page = ConstraintLayout(activity)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The container is set before the children are added, since isViewFromObject and
        // destroyItem find the page through it.
        holder.container = page

        val mainImage = AppCompatImageView(activity)
        mainImage.id = View.generateViewId()
        mainImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // Children are added bottom to top (image, video, overlay, button, progress), so the
        // progress bar draws over everything.
        page.addView(mainImage, fill())
        holder.mainImage = mainImage

        val videoView = NewsVideoView(activity)
        // The video view and sound button take fixed resource ids, unlike the generated ids of the
        // other views, so lookups by those ids find them.
        videoView.id = R.id.player_view
        videoView.visibility = View.INVISIBLE
        // The sound button sits in a constraint layout over the video (NewsPromoHolder moves it
        // below the top obstruction through its ConstraintLayout.LayoutParams).
        val videoOverlay = ConstraintLayout(activity)
        val soundButton = AppCompatImageView(activity)
        soundButton.id = R.id.news_image_sound
        val soundParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        soundParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        soundParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        videoOverlay.addView(soundButton, soundParams)
        videoView.addView(videoOverlay, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        page.addView(videoView, fill())
        holder.videoView = videoView

        val overlay = AppCompatImageView(activity)
        overlay.id = View.generateViewId()
        page.addView(overlay, fill())
        holder.backgroundImage = overlay

        val button = AppCompatButton(activity)
        button.id = View.generateViewId()
        // The button starts invisible and is pinned to the bottom centre of the page.
        button.visibility = View.INVISIBLE
        val buttonParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        buttonParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        buttonParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        page.addView(button, buttonParams)
        holder.actionButton = button

        val progress = ProgressBar(activity)
        progress.id = View.generateViewId()
        val progressParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        progressParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        progressParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        progressParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        progressParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        page.addView(progress, progressParams)
        holder.progressBar = progress

        // A tap on the page (the video view routes its own touches the same way) runs the news
        // action.
        holder.gestureDetector = GestureDetector(activity, holder.TapListener())
        // Returning the detector's result tells the touch system whether the page consumed the
        // event.
        page.setOnTouchListener { _, event -> holder.gestureDetector.onTouchEvent(event) }
        // The button calls the news listener directly; with no listener the click does nothing.
        button.setOnClickListener { listener?.onNewsAction(host, payload, item) }

        container.addView(page)
        holder.waitAndShow(mainImage, item.primarySource, false)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val holder = obj as NewsPromoHolder
        // A destroyed holder is dropped from both slots, so later setPrimaryItem calls and panning
        // never reach a released holder.
        if (holder === pendingHolder) {
            pendingHolder = null
        }
        if (holder === currentHolder) {
            // Panning stops before release, since the current holder may still be panning.
            holder.stopPanning()
            currentHolder = null
        }
        val page = holder.container
        holder.release()
        container.removeView(page)
    }

    /**
     * Called by the pager for the page it settles on; a new page is shown and the one before is
     * hidden, and the view lays itself out for the new page.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Until PagerScrollTask has made its jump, the pager's first page (position 0) is not shown.
        if (!pendingScroll) return
        val holder = obj as NewsPromoHolder
        // The pager calls this again for the same page on later layouts; the identity check keeps
        // those calls from toggling visibility.
        if (holder === pendingHolder) {
            return
        }
        // The previous page is hidden before the new one is shown, so at most one holder is
        // visible at a time.
        pendingHolder?.onVisibilityChanged(false)
        pendingHolder = holder
        holder.onVisibilityChanged(true)
        (promoView as? app.news.promo.PromoNewsView)?.showItem(holder)
    }

    private fun fill(): ConstraintLayout.LayoutParams {
        // A 0 by 0 size with all four sides constrained to the parent means match-constraint, so
        // the view fills the page.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        return params
    }

    /**
     * pendingScroll lives in the companion, so every adapter shares one flag; the newest adapter
     * resets it.
     */
    companion object {
        /** How often the creatives repeat in the pager. */
        const val REPEAT = 500

        /** Set by PagerScrollTask before its jump to the middle page; cleared by each new adapter. */
        @JvmField
        var pendingScroll = false
    }
}
