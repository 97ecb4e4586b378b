/*
 * Animator listener that clears the progress bar's animator reference when an animation ends, and
 * ignores start, cancel and repeat.
 */
package loading.progress

import android.animation.Animator
import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView

class ProgressAnimatorListener(
    val progressBar: ProgressBarView,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // On Android, cancel() also calls onAnimationEnd, so this runs for cancelled animations
        // too.
        progressBar.animator = null
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
