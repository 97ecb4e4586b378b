/*
 * Sets the text, text color, outline color and outline width of an OutlineTextView. It falls back
 * to resource colors when a color argument keeps its default.
 */
package app.loadingscreen

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView
import com.ixtenix.hankislands.mi.R

internal fun OutlineTextView.setTextAndColors(
    text: String,
    @ColorInt textColor: Int = -0x1,
    @ColorInt outlineColor: Int = -0x1,
) {
    // Turns literal backslash-n sequences into real line breaks and sizes maxLines to fit; for
    // example, "A\\nB" gives 2.
    val formatted = text.replace("\\n", "\n")
    maxLines = formatted.lines().size
    this.text = formatted
    // A color of -1, the default, picks the resource color. OR-ing with -0x1000000 sets full
    // alpha, so the result is always opaque.
    val resolvedTextColor = (if (textColor == -1) ContextCompat.getColor(
        context, R.color.fls_ls_text_color
    ) else textColor) or -0x1000000
    val resolvedOutlineColor = (if (outlineColor == -1) ContextCompat.getColor(
        context, R.color.fls_ls_text_outline_color
    ) else outlineColor) or -0x1000000
    val outlineWidth = resources.getDimensionPixelSize(R.dimen.fls_ls_text_outline_width).toFloat()
    setTextColor(resolvedTextColor)
    this.outlineColor = resolvedOutlineColor
    this.outlineWidth = outlineWidth
}
