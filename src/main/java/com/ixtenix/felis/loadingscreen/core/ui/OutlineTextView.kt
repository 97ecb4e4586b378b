/*
 * Draws the text twice per frame: first stroked in the outline color and width read from XML
 * attributes, then filled in the normal text color on top. The paint's color is switched to the
 * outline color and back on each draw, so the fill color is tracked in a separate field. A flag
 * suppresses invalidation while onDraw swaps these colors.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixtenix.hankislands.mi.R

/**
 * TextView capable of displaying outline text (using stroke style paint).
 *
 * Uses the text color for the text fill and styled attributes for the outline:
 * - outline color (defaults to black)
 * - outline width (defaults to 0)
 */
class OutlineTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?=null
) : AppCompatTextView(context, attributeSet) {

    /**
     * True while onDraw changes paint colors, so the invalidate those color changes trigger does
     * not schedule yet another draw.
     */
    private var drawingOutline = false
    /**
     * Fill color, kept apart because the paint color is overwritten with the outline color during
     * every draw and measure.
     */
    private var textColor = currentTextColor

    var outlineColor = Color.BLACK

    var outlineWidth = 0f

    init {
        // Reads the first and second entries of the OutlineTextView styleable, falling back to
        // black and 0 when they are absent.
        context.obtainStyledAttributes(
            attributeSet, R.styleable.OutlineTextView, 0, 0)
            .run {
                outlineColor = this.getColor(0, Color.BLACK)
                outlineWidth = this.getDimension(1, 0f)
                recycle()
            }
    }

    override fun invalidate() {
        if (!drawingOutline) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawingOutline = true
        paint.run {
            style = Paint.Style.STROKE
            strokeWidth = outlineWidth
            // The superclass setter is called so the override below does not record the outline
            // color as the fill color.
            super.setTextColor(outlineColor)
        }
        super.onDraw(canvas)
        paint.run {
            style = Paint.Style.FILL
            strokeWidth = 0f
            super.setTextColor(textColor)
        }
        drawingOutline = false

        super.onDraw(canvas) // draw the actual text
    }

    /**
     * Measures with the same stroke setup the outline pass uses.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.run {
            style = Paint.Style.STROKE
            strokeWidth = outlineWidth
            super.setTextColor(outlineColor)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        this.textColor = color
    }
}
