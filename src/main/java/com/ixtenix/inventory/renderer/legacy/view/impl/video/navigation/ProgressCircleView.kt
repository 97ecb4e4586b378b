package com.ixtenix.inventory.renderer.legacy.view.impl.video.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.hankislands.mi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.dpToPx

/**
 * A circular badge in the bottom end corner that shows a two-digit number.
 *
 * @param context The context in which the view is running.
 */
@SuppressLint("RestrictedApi")
internal class ProgressCircleView(context: Context) : FrameLayout(context) {

    private companion object {
        private const val defaultValue = 0
    }

    private val scope by lazy { CoroutineScope(Dispatchers.Main) }
    private val timeLabel: AppCompatTextView

    /**
     * Updates the displayed value, padded to two digits.
     *
     * @param timeInSeconds The value to display.
     */
    fun setText(timeInSeconds: Int) {
        // Launched on the main dispatcher so callers on any thread can update the label, since
        // view changes must run on the main thread.
        scope.launch(Dispatchers.Main) {
            // Pads to at least two characters: 5 shows "05", while 123 stays "123".
            timeLabel.text = timeInSeconds.toString().padStart(2, '0')
        }
    }

    init {
        // Create and style the container
        val size = 35.dpToPx()
        val margin = 10.dpToPx()
        this.layoutParams = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            rightMargin = margin
            bottomMargin = margin
        }
        this.background = AppCompatResources.getDrawable(context, R.drawable.navidad_renderer_button_background)

        // Create and style the time label
        this.visibility = VISIBLE
        timeLabel = AppCompatTextView(context).apply {
            maxLines = 1
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            text = defaultValue.toString().padStart(2, '0')
            setTextColor(Color.WHITE)
            typeface = Typeface.MONOSPACE
            // The text shrinks from 22sp down to 4sp in 1sp steps to fit inside the 35dp circle.
            setAutoSizeTextTypeUniformWithConfiguration(4, 22, 1, TypedValue.COMPLEX_UNIT_SP)
            // This resolves to the container's addView, because the label itself is not a
            // ViewGroup.
            addView(this)
        }
    }
}
