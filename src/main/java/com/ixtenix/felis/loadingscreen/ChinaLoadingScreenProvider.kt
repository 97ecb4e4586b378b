/*
 * Shows a loading screen inside a host activity: attach inflates the layout, checks its six child
 * views, wraps them in a binding and adds the root to the frame found by the given id. attach must
 * run first, because every other override except load reads lateinit fields it sets and would
 * otherwise throw UninitializedPropertyAccessException. setProgress, setProgressText and hide post
 * their view changes through the activity's lifecycleScope, while applyBackgroundRatio changes the
 * layout at once.
 */
package com.ixtenix.felis.loadingscreen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.binding.FlsLoadingScreenBinding
import app.loadingscreen.setTextAndColors as setTextWithOutline
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChinaLoadingScreenProvider : LoadingScreen {

    private lateinit var activity: FragmentActivity
    private lateinit var scope: CoroutineScope
    private lateinit var flsMainView: ViewGroup
    private lateinit var binding: FlsLoadingScreenBinding
    private lateinit var flsLoadingScreenView: FrameLayout

    override fun attach(
        activity: FragmentActivity,
        flsMainViewId: Int,
        flsLoadingScreenViewId: Int,
    ) {
        this.activity = activity
        // Coroutines launched here run on the main thread and are cancelled when the activity is
        // destroyed, so updates posted after that never run.
        scope = activity.lifecycleScope
        val view = LayoutInflater.from(activity).inflate(R.layout.fls_loading_screen, null, false)

        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.imgAge
        // missingId is updated before each lookup, so a failure reports the first absent child in
        // the order imgAge, imgBackground, imgGpid, imgLogo, outlineTxt, progressBar.
        val imgAge = ViewBindings.findChildViewById<ImageView>(view, R.id.imgAge)
        if (imgAge != null) {
            missingId = R.id.imgBackground
            val imgBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.imgBackground)
            if (imgBackground != null) {
                missingId = R.id.imgGpid
                val imgGpid = ViewBindings.findChildViewById<ImageView>(view, R.id.imgGpid)
                if (imgGpid != null) {
                    missingId = R.id.imgLogo
                    val imgLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.imgLogo)
                    if (imgLogo != null) {
                        missingId = R.id.outlineTxt
                        val outlineTxt = ViewBindings.findChildViewById<OutlineTextView>(view, R.id.outlineTxt)
                        if (outlineTxt != null) {
                            missingId = R.id.progressBar
                            val progressBar = ViewBindings.findChildViewById<ProgressBarView>(view, R.id.progressBar)
                            if (progressBar != null) {
                                binding = FlsLoadingScreenBinding(
                                    view as ConstraintLayout,
                                    imgAge,
                                    imgBackground,
                                    imgGpid,
                                    imgLogo,
                                    outlineTxt,
                                    progressBar,
                                )

                                // hide later removes the loading frame from this view.
                                flsMainView = activity.findViewById(flsMainViewId)
                                flsLoadingScreenView = activity.findViewById(flsLoadingScreenViewId)
                                flsLoadingScreenView.addView(binding.root)

                                with(binding) {
                                    // The cast happens only on tap, so a host activity that is not
                                    // a ChinaAgeReminderActivity attaches without error but throws
                                    // ClassCastException when the age image is tapped.
                                    this.imgAge.setOnClickListener { (activity as ChinaAgeReminderActivity).showAgeReminderDialog() }
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setProgress(progress: Float) {
        scope.launch {
            with(binding) {
                // Every progress update makes these four views visible, so the first call is what
                // reveals them.
                imgLogo.visibility = View.VISIBLE
                imgGpid.visibility = View.VISIBLE
                imgAge.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE

                progressBar.setProgress(progress)
            }
        }
    }

    /**
     * Runs directly rather than through scope, so it must be called on the main thread and after
     * attach.
     */
    override fun applyBackgroundRatio() {
        with(binding) {
            imgBackground.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = activity.getString(R.string.fls_ls_background_ratio)
                // Reassigning layoutParams makes the view request a new layout, so the ratio from
                // resources takes effect.
                layoutParams = params
            }
        }
    }

    override fun setProgressText(text: String, hexColor: Int, hexColorOutline: Int) {
        scope.launch {
            with(binding) {
                outlineTxt.visibility = View.VISIBLE
                // Colors are passed through unchanged; callers relying on the interface defaults
                // pass -1 for both.
                outlineTxt.setTextWithOutline(text, hexColor, hexColorOutline)
            }
        }
    }

    override fun load(arg: Context) {
        // Do nothing
    }

    override fun hide() {
        scope.launch {
            // The root is hidden first, then the whole loading frame is removed from flsMainView,
            // both on the main thread.
            binding.root.visibility = View.GONE
            flsMainView.removeView(flsLoadingScreenView)
        }
    }
}
