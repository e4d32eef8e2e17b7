package com.mineto.belrilia.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws a finger shape at physical size, converting millimetres to pixels through the horizontal
 * density.
 */
class FingerMeasureView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    // 1. Defined variables for width and measurement length
    val defaultFingerWidthInMm = 14.1f
    val measurementLengthInMm = 22.4f
    var fingerWidthInMm = 14.1f

    private var viewWidth = 0f
    private var viewHeight = 0f

    private val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FEC108")
    }

    private val tipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.parseColor("#2EFFFFFF")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The body spans at most 80% of the view width.
        val width = viewWidth * 0.80f

        // Calculate dynamic dpToPx using xdpi (horizontal DPI)
        // 1 mm = 1 / 25.4 inches
        val dpToPx = resources.displayMetrics.xdpi / 25.4f
        // Pixels per mm is xdpi / 25.4. For example, xdpi 420 gives 16.54 px/mm, so the guides sit
        // 22.4 mm, about 370 px, apart whatever fingerWidthInMm is.
        val fingerWidthPx = measurementLengthInMm * dpToPx
        // 2. Measurement adjusted based on width using variable
        val measurementPx = fingerWidthInMm * dpToPx

        // Calculate vertical positions for the lines to be in the middle of the rectangle
        val centerY = viewHeight / 2f
        val lineTopY = centerY - (fingerWidthPx / 2f)
        val lineBottomY = centerY + (fingerWidthPx / 2f)

        // 1. Draw Line 1 at the top (Full width)
        canvas.drawLine(0f, lineTopY, viewWidth, lineTopY, guidePaint)
        // 2. Draw Line 2 at the bottom (Full width)
        canvas.drawLine(0f, lineBottomY, viewWidth, lineBottomY, guidePaint)

        // Draw the vertical center line
        val bottomLineStartY = 200f
        val bottomLineEndY = viewHeight - 200f
        canvas.drawLine(viewWidth / 2f, bottomLineStartY, viewWidth / 2f, bottomLineEndY, guidePaint)

        val rectLeft   = 0f
        // The body is centered vertically and is fingerWidthInMm tall, about 233 px at 16.54
        // px/mm.
        val rectTop    = (viewHeight - measurementPx) / 2f
        val rectBottom = rectTop + measurementPx

        // 5. Custom Path building
        val path = Path().apply {
            // The body's right edge ends 40 px short of the 80% width.
            val rightFlatRegionWidth = width - 40
            val rect = RectF(rectLeft, rectTop, rightFlatRegionWidth, rectBottom)
            val leftRadius = measurementPx
            // Half the body height makes the two right corners meet as one rounded end.
            val cornerRadius = leftRadius * 0.5f // Half the length

            val radii = floatArrayOf(
                0f, 0f, // Top-left: 0 radius (sharp corner)
                cornerRadius, cornerRadius, // Top-right
                cornerRadius, cornerRadius, // Bottom-right
                0f, 0f // Bottom-left: 0 radius (sharp corner)
            )
            addRoundRect(rect, radii, Path.Direction.CW)
        }

        canvas.drawPath(path, bodyPaint)

        // 6. Tip adjusted based on height
        // Define the height of the tip rectangle as a percentage of the measurement length
        val tipHeightScale = 0.80f
        // The tip is 80% of the body height and is centered on it.
        val tipHeight = measurementPx * tipHeightScale

        // Position the tip so it is always centered vertically relative to the measurement box
        val measurementCenterY = (rectTop + rectBottom) / 2f
        val tipTop = measurementCenterY - (tipHeight / 2f)
        val tipBottom = tipTop + tipHeight

        // Position the tip so it overlaps the body (ending slightly before rectRight)
        val overlapPx = 20f
        // The tip's right edge sits 20 px inside the body's right edge. Its width equals
        // tipHeight, so the tip is square before rounding.
        val tipRight = rectLeft + width - 40 - overlapPx
        // Define tip width relative to its own height
        val tipLeft = tipRight - (1f * tipHeight)

        // Shape the tip much like the body:
        // Top-left and bottom-left use a quarter of the tip height for the curvature
        // Top-right and bottom-right use half the TIP HEIGHT for the curvature
        val tipTopRadius = tipHeight * 0.5f

        val tipPath = Path().apply {
            val rect = RectF(tipLeft, tipTop, tipRight, tipBottom)
            // Left corners use half of tipTopRadius
            val smallerRadius = tipTopRadius / 2f
            val radii = floatArrayOf(
                smallerRadius, smallerRadius, // Top-left: 0.25 * tipHeight
                tipTopRadius, tipTopRadius, // Top-right: 0.5 * tipHeight
                tipTopRadius, tipTopRadius, // Bottom-right: 0.5 * tipHeight
                smallerRadius, smallerRadius // Bottom-left: 0.25 * tipHeight
            )
            addRoundRect(rect, radii, Path.Direction.CW)
        }

        // Drawn after the body so the tip covers it where they overlap.
        canvas.drawPath(tipPath, tipPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }
}
