/*
 * Draws a list of PlanPart polylines, scaled uniformly to fit inside a 50-pixel margin, with a
 * ringed start and end point and an optional rotated label for each part. setData computes the
 * bounding box of all points, and fitToView turns it into a single scale and a centering offset.
 * onSizeChanged reruns the fit whenever the view size changes. Each point is mapped through
 * toScreenPoint, which shifts by the box minimum and flips Y so that larger data y values appear
 * higher on screen.
 */
package com.mineto.belrilia.measure

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.mineto.belrilia.R
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.utils.Vector2
import androidx.core.content.res.ResourcesCompat
import kotlin.math.atan2

class PlotView @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * Extent of the bounding box in data units. If only one extent is zero, its scale in fitToView
     * becomes infinite and minOf picks the other axis.
     */
    private var dataWidth = 0f
    private var dataHeight = 0f

    private val margin = 50f


    private val linePaint = Paint().apply {

        color = Color.BLACK
        strokeWidth = 5f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val pointPaint = Paint().apply {

        color = Color.BLACK
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val pointFillPaint = Paint().apply {

        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val textPaint = Paint().apply {

        color = Color.BLACK
        textSize = 25f
        isAntiAlias = true
        typeface = ResourcesCompat.getFont(context, R.font.regular2)
    }

    private var dataOrigin = PointF(0f, 0f)

    private var drawOffset = PointF(0f, 0f)
    private var scale = 1f

    /**
     * Example: a 600x400 view with 10x5 data gives an available area of 500x300 and scales 50 and
     * 60. The scale is 50, so the drawing is 500x250 and the offset is (0, 25), which centers it
     * vertically.
     */
    private fun fitToView() {
        val availableW = width - 2 * margin
        val availableH = height - 2 * margin

        val scaleX = availableW / dataWidth
        val scaleY = availableH / dataHeight

        scale = minOf(scaleX, scaleY)

        val scaledW = dataWidth * scale
        val scaledH = dataHeight * scale

        drawOffset = PointF(
            (availableW - scaledW) / 2,
            (availableH - scaledH) / 2
        )

    }

    private fun toScreenPoint(v: Vector2): PointF {
        // shift so planPart's min becomes (0,0)
        val x = (v.x - dataOrigin.x) * scale
        // The lowest data y maps to dataHeight*scale, the bottom of the drawing area, and the
        // highest maps to 0.
        val y = (dataHeight - (v.y - dataOrigin.y)) * scale  // flip Y


        return PointF(x, y)
    }

    private var planParts: List<PlanPart> = emptyList()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Returns before translating. The translation below is not saved or restored, and it
        // shifts every part by the margin plus the centering offset.
        if (planParts.isEmpty()) return

        // draw plan parts
        canvas.translate(drawOffset.x + margin, drawOffset.y + margin)
        for (part in planParts) {

            // draw lines
            if (part.line.size >= 2) {
                val path = Path()
                part.line.forEachIndexed { index, v ->
                    val p = toScreenPoint(v)
                    if (index == 0) path.moveTo(p.x, p.y)
                    else path.lineTo(p.x, p.y)
                }
                canvas.drawPath(path, linePaint)


                val start = toScreenPoint(part.line.first())
                val end = toScreenPoint(part.line.last())

                // The black 10-radius disc is drawn first and the white 5-radius disc on top of
                // it, which leaves a ring. Reversing the order would show a solid black dot.
                canvas.drawCircle(start.x, start.y, 10f, pointPaint)
                canvas.drawCircle(start.x, start.y, 5f, pointFillPaint)
                canvas.drawCircle(end.x, end.y, 10f, pointPaint)
                canvas.drawCircle(end.x, end.y, 5f, pointFillPaint)
            }

            // draw label at midpoint
            if (part.text != null) {

                // The label sits at the midpoint of the first and last points, not along the path,
                // so a bent polyline can have its label away from the drawn line.
                val mid = toScreenPoint((part.line.first() + part.line.last()) * 0.5f)

                val start = toScreenPoint(part.line.first())
                val end = toScreenPoint(part.line.last())

                val dx = end.x - start.x
                val dy = end.y - start.y

                var angleDeg = Math.toDegrees(atan2(dy, dx).toDouble()).toFloat()

                // Keep text readable (never upside down)
                if (angleDeg > 90 || angleDeg < -90) {
                    // Example: a segment pointing left at 180° becomes 360°, the same as 0°, and
                    // -135° becomes 45°, so the text always reads left to right.
                    angleDeg += 180
                }

                // save and restore in finally keep this part's translate and rotate from carrying
                // over to the next part's drawing.
                canvas.save()

                try {
                    canvas.translate(mid.x, mid.y)
                    canvas.rotate(angleDeg)

                    val lines = part.text?.split("\n").orEmpty()

                    for ((i, line) in lines.withIndex()) {
                        val textWidth = textPaint.measureText(line)
                        val fontMetrics = textPaint.fontMetrics
                        val textHeight = fontMetrics.descent - fontMetrics.ascent
                        val x = -textWidth / 2
                        // Each line of text moves down by one textSize. The first baseline sits a
                        // third of the text height above the segment, so the first line is drawn
                        // just above it.
                        val y = -textHeight / 3 + i * textPaint.textSize

                        canvas.drawText(line, x, y, textPaint)
                    }

                } finally {
                    canvas.restore()
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips fitting until data exists, because the extents are still 0 and the scales would
        // not be meaningful.
        if (planParts.isNotEmpty()) {
            fitToView()
            invalidate()
        }
    }

    /**
     * If this is called before layout, width and height are 0 and the fit is off, but
     * onSizeChanged recomputes it once the view is sized.
     */
    fun setData(newData: List<PlanPart>) {
        planParts = newData

        // Starting the minimums at MAX_VALUE and the maximums at -MAX_VALUE makes the first point
        // replace all four bounds.
        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE

        newData.forEach { part ->
            part.line.forEach { v ->
                if (v.x < minX) minX = v.x
                if (v.y < minY) minY = v.y
                if (v.x > maxX) maxX = v.x
                if (v.y > maxY) maxY = v.y
            }
        }

        dataWidth = maxX - minX
        dataHeight = maxY - minY
        dataOrigin = PointF(minX, minY)


        fitToView()
        invalidate()
    }
}
