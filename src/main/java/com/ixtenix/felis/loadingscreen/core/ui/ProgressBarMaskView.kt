/*
 * Clips this layout's children to the shape of a bitmap resource. After the children draw, the
 * bitmap is drawn over them with DST_IN, which keeps each child pixel only as far as the mask is
 * opaque there.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ixtenix.hankislands.mi.R

class ProgressBarMaskView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet?=null) : FrameLayout(context, attributeSet) {


    private var maskPaint: Paint
    private var maskBitmap: Bitmap


    init {
        maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.loading_screen_progress_alpha)
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        // A software layer gives the view its own bitmap, so the blend mode combines with the
        // children just drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
    }
}
