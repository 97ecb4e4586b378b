/*
 * Drives a promotional news overlay. The constructor reads the current request from the host's
 * manager, builds a paging adapter over its prepared items, adds one indicator per page and makes
 * this object the click and touch listener of the close button and arrows. showItem fits the
 * layout and arrows to each shown item and restarts its video, scaleViews shrinks the controls
 * once, and close tears everything down, then tells the host and listener. Delayed tasks posted on
 * Handlers re-enable the arrows and reveal views after fixed delays, and the companion flag map is
 * shared by all instances.
 */
package app.news.promo

import android.os.Handler
import android.graphics.drawable.StateListDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.data.Payload
import app.debug.LogFormats
import com.evvavex.core.ActionHandler
import com.ixtenix.felis.ui.obstructions.ObstructionsFactory
import com.ixtenix.felis.ui.obstructions.util.JavaSafeAreaListener
import com.ixtenix.hankislands.mi.R
import com.ixtenix.promo.news.ui.viewpager.NewsViewPager
import pager.NewsPagerAdapter
import talbevio.TalbeVioManager
import news.DefaultNewsCreative
import news.NewsData
import news.NewsInteractionHandler
import news.NewsListener
import news.NewsPreparer
import news.PromoView

open class PromoNewsView(
    activity: FragmentActivity,
    listener: NewsListener?,
    rootView: View,
    interaction: NewsInteractionHandler
) : PromoView, View.OnClickListener, View.OnTouchListener {

    /**
     * Built in init with this view as its action target, started once the controls are wired, and
     * its job cancelled and cleared in close.
     */
    val safeAreaListener: JavaSafeAreaListener
    var listener: NewsListener? = null
    var ads: List<DefaultNewsCreative>? = null
    @JvmField
    var closeButton: AppCompatImageView? = null
    @JvmField
    var indicators: Array<RadioButton?> = emptyArray()
    var landscapeMark = false
    var closeButtonMargin = 0
    /**
     * True only when the landscape resource flag is set and the request's NewsData landscapeMode
     * is false; it changes how touches, arrows and scaling behave.
     */
    var landscapeMode = false
    @JvmField
    var leftArrow: AppCompatImageView? = null
    @JvmField
    var rightArrow: AppCompatImageView? = null
    var scaleInAnimation: Animation? = null
    lateinit var host: NewsInteractionHandler
    var root: View? = null
    lateinit var activity: FragmentActivity
    @JvmField
    var pagerAdapter: NewsPagerAdapter? = null
    /**
     * Item last passed to showItem; close uses it to stop its video player and release it.
     */
    var itemState: NewsPromoHolder? = null
    @JvmField
    var viewPager: NewsViewPager? = null
    @JvmField
    var playerTapPending = false
    /**
     * Set by the first scaleViews call, so the controls are shrunk at most once and later scale
     * factors are ignored.
     */
    var scaled = false
    lateinit var adState: Payload

    companion object {
        /**
         * Shared by every instance and replaced with a new empty map each time the constructor
         * runs.
         */
        @JvmField
        var flagMap: HashMap<String, Boolean>? = null
    }

    /**
     * Dispatches by view id; an arrow tap first locks both arrows for 300 ms, so rapid repeated
     * taps cannot move more than one page while the animated scroll runs.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.image_close) {
            close()
            return
        }
        if (view.id == R.id.image_arrow_left) {
            disableArrows()
            viewPager!!.setCurrentItem(viewPager!!.currentItem - 1, true)
            return
        }
        if (view.id == R.id.image_arrow_right) {
            disableArrows()
            viewPager!!.setCurrentItem(viewPager!!.currentItem + 1, true)
        } else if (view.id == R.id.player_view && playerTapPending) {
            playerTapPending = false
            Handler().postDelayed(MarkShownTask(this), 300L)
        }
    }

    /**
     * Picks one of three layouts: panoramic items hide the arrows, items with a positive
     * imageWidth fix the pager to that width, and other items in portrait mode reset the width to
     * -1; a non-panoramic item without an image width in landscape mode leaves the layout as it
     * is.
     */
    open fun showItem(item: NewsPromoHolder) {
        val viewPager = this.viewPager
        if (item.panoramic) {
            leftArrow!!.visibility = View.GONE
            rightArrow!!.visibility = View.GONE
            if (landscapeMode) {
                // The factor is parsed from a string resource, so "0.9" scales the controls by
                // 0.9; because of the scaled guard, only the first item shown decides the factor.
                scaleViews(activity.getString(R.string.promoNewsLandscapeScaleFactor).toFloat())
            } else {
                scaleViews(0.8f)
            }
        } else if (viewPager != null && item.imageWidth > 0) {
            val params = ConstraintLayout.LayoutParams(viewPager.layoutParams)
            params.width = item.imageWidth
            viewPager.layoutParams = params
            scaleViews(activity.getString(R.string.promoNewsLandscapeScaleFactor).toFloat())
            // Arrows appear only when there is more than one ad to page to, and a null list counts
            // as zero.
            if (landscapeMode && (ads?.size ?: 0) > 1) {
                leftArrow!!.visibility = View.VISIBLE
                rightArrow!!.visibility = View.VISIBLE
            }
        } else if (!landscapeMode && viewPager != null) {
            val params2 = ConstraintLayout.LayoutParams(viewPager.layoutParams)
            params2.width = -1
            viewPager.layoutParams = params2
            scaleViews(0.8f)
            if ((ads?.size ?: 0) > 1) {
                leftArrow!!.visibility = View.VISIBLE
                rightArrow!!.visibility = View.VISIBLE
            }
        }
        itemState = item
        val videoView = item.videoView
        if (videoView != null) {
            val videoSource = item.promoItem.videoSource
            // The video restarts from position 0 with the background image and action button
            // hidden, so the video takes the place of the still image.
            if (videoSource != null && videoSource.hasData()) {
                item.setupVideo()
                item.videoView!!.player.seekTo(0L)
                item.backgroundImage!!.visibility = View.INVISIBLE
                item.actionButton!!.visibility = View.INVISIBLE
                item.videoView!!.setPlayWhenReady(true)
            }
        }
    }

    open fun scaleViews(scale: Float) {
        if (!scaled) {
            // The close button shrinks by 0.1 more than the other controls, so a scale of 0.8
            // gives it 0.7.
            scaleView(closeButton!!, (scale - 0.1).toFloat())
            scaleView(leftArrow!!, scale)
            scaleView(rightArrow!!, scale)
            scaleView(root!!.findViewById<View>(R.id.view_pager_indicator) as LinearLayout, scale)
            scaled = true
        }
    }

    /**
     * Only views with positive width and height are scaled, so a 100 by 40 view at 0.8 becomes 80
     * by 32, while a view sized by -1 or another non-positive value stays unchanged.
     */
    open fun scaleView(view: View, scale: Float) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        if (params.width > 0 && params.height > 0) {
            params.width = (params.width.toFloat() * scale).toInt()
            params.height = (params.height.toFloat() * scale).toInt()
            view.layoutParams = params
        }
    }

    fun disableArrows() {
        leftArrow!!.isEnabled = false
        rightArrow!!.isEnabled = false
        // Handler() binds to the calling thread's looper, so the arrows are re-enabled on that
        // thread after 300 ms.
        Handler().postDelayed({
            leftArrow!!.isEnabled = true
            rightArrow!!.isEnabled = true
        }, 300L)
    }

    /**
     * The player is stopped and released before the item is released, and the root is detached
     * before the host and listener are notified; after that the adapter reference is dropped.
     */
    override fun close() {
        if ((adState.data as NewsData).videoMode) {
            val videoView = itemState?.videoView
            if (videoView != null) {
                if (videoView.player != null) {
                    videoView.player!!.stop()
                    videoView.player!!.release()
                    videoView.player = null
                }
            }
        }
        val parent = root!!.parent
        if (parent is ViewGroup) {
            parent.removeView(root)
        }
        itemState?.release()
        host.onClose(adState)
        pagerAdapter = null
        listener?.onNewsClosed(host.manager)
        // Stop listening for safe-area changes.
        safeAreaListener.job?.cancel()
        safeAreaListener.job = null
    }

    /**
     * Returns false for the close button and arrows so their click handlers still run after the
     * press animation; touches on the pager are consumed, and they close the view unless landscape
     * mode is on.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val animView: View?
        if (view.id == R.id.image_close) {
            animView = closeButton!!
        } else if (view.id == R.id.image_arrow_left) {
            animView = leftArrow!!
        } else if (view.id == R.id.image_arrow_right) {
            animView = rightArrow!!
        } else if (view.id == R.id.news_view_pager) {
            if (landscapeMode) {
                return true
            }
            close()
            return true
        } else {
            animView = null
        }
        if (animView != null) {
            // Action 0 starts the scale-in animation and actions 1 or 3 clear it, so the animation
            // plays only while the control is held.
            if (event.action == 0) {
                animView.startAnimation(scaleInAnimation)
            } else if (event.action == 1 || event.action == 3) {
                animView.clearAnimation()
            }
        }
        return false
    }

    init {
        this.activity = activity
        root = rootView
        host = interaction
        this.listener = listener
        safeAreaListener = JavaSafeAreaListener(ObstructionsFactory.create(activity), activity, ActionHandler(this, 15))
        val resources = activity.resources
        landscapeMark = resources.getBoolean(R.bool.promoNewsLandscapeMark)
        closeButtonMargin = resources.getDimensionPixelSize(R.dimen.promoNewsCloseButtonMargin)
        flagMap = HashMap()
        // Throws if the manager has no current request; aux must hold a NewsPreparer and data a
        // NewsData, or the casts here and below throw.
        adState = host.manager.currentRequest!!
        val preparer = adState.aux as NewsPreparer
        val promoItems = preparer.items
        ads = promoItems
        // With no items the root is only detached; none of the views are wired and
        // host.onCompleted is not called.
        if (promoItems == null || promoItems.isEmpty()) {
            LogFormats.getLogger()
            val parent = root!!.parent
            if (parent is ViewGroup) {
                parent.removeView(root)
            }
        } else {
            // Example: a landscape-marked layout with NewsData landscapeMode false gives true; if
            // either condition fails it gives false.
            landscapeMode = landscapeMark && !(adState.data as NewsData).landscapeMode
            if (landscapeMode) {
                root!!.setOnTouchListener(this)
                root!!.setBackgroundColor(-0x1000000)
                // The opacity string times 255 gives the alpha, so "0.6" yields 153.
                root!!.background.alpha = (activity.getString(R.string.promoNewsLandscapeOpacity).toFloat() * 255.0f).toInt()
            }
            val swipeable = (adState.data as NewsData).swipingEnabled
            val pagerAdapter2 = NewsPagerAdapter(this.activity, host, adState, promoItems, listener)
            pagerAdapter = pagerAdapter2
            val adLabel = root!!.findViewById<View>(R.id.image_ad_label) as AppCompatImageView
            // Both branches attach this view to the adapter; only a landscape-marked layout also
            // passes landscapeMode on.
            if (landscapeMark) {
                pagerAdapter2.promoView = this
                pagerAdapter2.landscapeMode = landscapeMode
            } else {
                pagerAdapter2.promoView = this
            }
            if ((adState.data as NewsData).showAdLabel) {
                adLabel.visibility = View.VISIBLE
            } else {
                adLabel.visibility = View.GONE
            }
            viewPager = root!!.findViewById<View>(R.id.view_pager_news) as NewsViewPager
            viewPager!!.adapter = pagerAdapter2
            // Posted so that PagerScrollTask runs on the pager's thread after this setup has
            // finished.
            viewPager!!.post(PagerScrollTask(this))
            viewPager!!.setViewPagerSwipable(swipeable)
            viewPager!!.setScrollDurationFactor(4.0)
            viewPager!!.addOnPageChangeListener(PageIndicatorListener(this))
            // Every indicator except the last gets a right margin of 24 dp when there are fewer
            // than 5 pages, or 16 dp otherwise; with 3 pages at density 2, the first two get 48 px
            // each.
            val count = pagerAdapter2.items.size
            indicators = arrayOfNulls(count)
            val radioGroup = RadioGroup(this.activity)
            radioGroup.orientation = 0
            val checked = VectorDrawableCompat.create(this.activity.resources, R.drawable.indicator_on, this.activity.theme)
            val unchecked = VectorDrawableCompat.create(this.activity.resources, R.drawable.indicator_off, this.activity.theme)
            var i = 0
            while (i < count) {
                val radioButton = AppCompatRadioButton(this.activity)
                radioButton.isClickable = false
                val stateListDrawable = StateListDrawable()
                // The same attribute, once plain and once negated, selects between the on and off
                // vector drawables.
                stateListDrawable.addState(intArrayOf(16842912), checked)
                stateListDrawable.addState(intArrayOf(-16842912), unchecked)
                radioButton.buttonDrawable = stateListDrawable
                indicators[i] = radioButton
                radioGroup.addView(radioButton)
                if (i < count - 1) {
                    val dp = if (count < 5) 24 else 16
                    val scale = this.activity.resources.displayMetrics.density
                    val params = radioButton.layoutParams as RadioGroup.LayoutParams
                    params.rightMargin = (dp.toFloat() * scale).toInt()
                    radioButton.layoutParams = params
                }
                i++
            }
            // The first indicator starts checked to match the first page; this requires at least
            // one adapter item.
            indicators[0]!!.isChecked = true
            (root!!.findViewById<View>(R.id.view_pager_indicator) as LinearLayout).addView(radioGroup)
            scaleInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.navigation_scale_in)
            closeButton = root!!.findViewById<View>(R.id.image_close) as AppCompatImageView
            closeButton!!.setOnTouchListener(this)
            closeButton!!.setOnClickListener(this)
            leftArrow = root!!.findViewById<View>(R.id.image_arrow_left) as AppCompatImageView
            leftArrow!!.setOnTouchListener(this)
            leftArrow!!.setOnClickListener(this)
            rightArrow = root!!.findViewById<View>(R.id.image_arrow_right) as AppCompatImageView
            rightArrow!!.setOnTouchListener(this)
            rightArrow!!.setOnClickListener(this)
            // Started only after the close button and arrows exist and have their listeners.
            safeAreaListener.start()
            if (landscapeMode) {
                leftArrow!!.visibility = View.GONE
                rightArrow!!.visibility = View.GONE
            }
            var clickBlockDelay = (adState.data as NewsData).clickBlockDelay
            // The 2000 ms delay is cut to 500 ms only for TalbeVioManager.
            if (clickBlockDelay == 2000 && (host.manager is TalbeVioManager)) {
                clickBlockDelay = 500
            }
            // ShowViewTask runs after the request's click-block delay, possibly shortened above.
            Handler().postDelayed(ShowViewTask(this), clickBlockDelay.toLong())
            // A single item gets no arrows, no indicator row and no swiping; with more items,
            // ShowViewsTask runs after 1000 ms.
            if (promoItems.size <= 1) {
                leftArrow!!.visibility = View.GONE
                rightArrow!!.visibility = View.GONE
                root!!.findViewById<View>(R.id.view_pager_indicator).visibility = View.GONE
                viewPager!!.setViewPagerSwipable(false)
            } else {
                Handler().postDelayed(ShowViewsTask(this), 1000L)
            }
            // The root may already have this listener from landscape mode; host.enabled adds it in
            // any mode.
            if (host.enabled) {
                root!!.setOnTouchListener(this)
            }
            // The host is told that setup is finished only on this non-empty path, after all views
            // and delayed tasks are in place.
            host.onCompleted(adState)
        }
    }
}
