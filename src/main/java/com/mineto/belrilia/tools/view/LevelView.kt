/*
 * Draws the level from fields its owner sets. onDraw is the only code that reads them, so after
 * changing them the owner must request a redraw. flipProgress cross-fades the two presentations:
 * the ring and bubble use alpha 255 × flipProgress, and the tilt line uses 255 × (1 −
 * flipProgress), so at 0.5 each is drawn at about half strength. The colour and the roll text are
 * shared by both and are never faded.
 */
package com.mineto.belrilia.tools.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The bubble level: lying flat ([flipProgress] 1) a bubble sits off the centre of a ring by
 * [bubbleOffset]; held upright ([flipProgress] 0) a line shows the tilt [angle]. The rounded
 * reading [roll] is written above, green while [isLevel].
 */
class LevelView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var isLevel = false
    var isUpsideDown = false
    var flipAnimator: ValueAnimator? = null
    var flipProgress = 1f
    var roll = 0
    var pitch = 0f
    var bubbleOffset: Pair<Float, Float> = Pair(0f, 0f)
    var angle = 0f

    private val density = resources.displayMetrics.density
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3 * density }
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4 * density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 48 * density }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val color = if (isLevel) Color.GREEN else Color.WHITE
        val cx = width / 2f
        val cy = height / 2f
        // The radius is a third of the shorter side, so it fits either orientation. For example,
        // 900×1500 px gives a 300 px ring, a 60 px bubble (a fifth of the radius), and text 24 dp
        // above the ring's top.
        val radius = min(width, height) / 3f
        // Flat: the ring and its bubble fade in as the flip comes to 1.
        ringPaint.color = color
        ringPaint.alpha = (255 * flipProgress).toInt()
        canvas.drawCircle(cx, cy, radius, ringPaint)
        bubblePaint.color = color
        bubblePaint.alpha = (255 * flipProgress).toInt()
        // bubbleOffset is in dp because each component is scaled by density: (10, -5) at density 3
        // moves the bubble 30 px right and 15 px up.
        canvas.drawCircle(cx + bubbleOffset.first * density, cy + bubbleOffset.second * density, radius / 5, bubblePaint)
        // Upright: the tilt line fades in as the flip comes to 0.
        linePaint.color = color
        linePaint.alpha = (255 * (1 - flipProgress)).toInt()
        // The rotation is about the centre, so the full-width horizontal line turns by angle
        // degrees there. save/restore keeps the rotation off the text drawn afterwards.
        canvas.save()
        canvas.rotate(angle, cx, cy)
        canvas.drawLine(0f, cy, width.toFloat(), cy, linePaint)
        canvas.restore()
        textPaint.color = color
        canvas.drawText("$roll°", cx, cy - radius - 24 * density, textPaint)
    }
}
