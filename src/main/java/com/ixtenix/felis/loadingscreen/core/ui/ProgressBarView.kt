/*
 * Shows progress by sliding the binding's image horizontally inside an inflated layout. The
 * constructor inflates the layout and fails if either required child is missing. setProgress
 * animates translationX and remembers each target so the next animation starts from it.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.ixtenix.hankislands.mi.R
import loading.progress.ProgressAnimatorListener
import loadingscreen.LoadingScreenBinding2

class ProgressBarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?=null,
    style: Int=0) : FrameLayout(context, attributeSet, style) {

    private val binding: LoadingScreenBinding2

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fls_ls_progress_bar, null, false)
        // Tracks which lookup failed, so the exception names the first missing view.
        var missingId = R.id.progressBarFill
        val progressBarFill: ImageView? = ViewBindings.findChildViewById(view, R.id.progressBarFill)
        val progressBarMask: ProgressBarMaskView? = if (progressBarFill != null) {
            missingId = R.id.progressBarMask
            ViewBindings.findChildViewById(view, R.id.progressBarMask)
        } else null
        if (progressBarFill == null || progressBarMask == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val root = view as ConstraintLayout
        binding = LoadingScreenBinding2(root, progressBarFill, progressBarMask)
        addView(root)
    }

    private val animatorListener = ProgressAnimatorListener(this)

    var animator: ObjectAnimator? = null
    var lastTranslationX = 2.1474836E9f

    fun setProgress(@FloatRange(from=0.0, to=1.0) progress: Float) {
         animator?.cancel()

        binding.imageView.run {
            // On the first call, the image is shown and moved a full width to the left before any
            // animation.
            if (this.visibility != View.VISIBLE) {
                this.visibility = View.VISIBLE
                lastTranslationX = (-1 * this.measuredWidth).toFloat()
                this.translationX = lastTranslationX
            }

            // For example, width 200 and progress 0.25 give -150, while progress 1 gives 0. Before
            // measurement the width is 0, so every target is 0.
            val targetTranslationX = (-1 * this.measuredWidth * (1 - progress)).toFloat()
            // Full progress is applied at once; any running animation was already cancelled above.
            if (progress == 1F) this.translationX = targetTranslationX
            else {
                val animator =
                    ObjectAnimator.ofFloat(this, "translationX", lastTranslationX, targetTranslationX).apply {
                        this.addListener(animatorListener)
                        start()
                    }


                this@ProgressBarView.animator = animator
            }
            // Stored even if the animation is later cancelled, so a quick next call starts from
            // this target rather than the current position.
            lastTranslationX = targetTranslationX
        }
    }
}
