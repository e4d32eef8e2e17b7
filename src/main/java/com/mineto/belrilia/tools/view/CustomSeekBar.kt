package com.mineto.belrilia.tools.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import app.level.ProgressListener

/**
 * Ruler-style bar with progress 0..100. Ticks fade with distance from the thumb.
 */
class CustomSeekBar(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    private var progress = 50 // Current progress value
    private val maxProgress = 100 // Maximum progress value

    /**
     * Nominal gap of 38.1 dp between main ticks, before stretching to fill the width.
     */
    private val tickSpacing = context.resources.displayMetrics.density * 38.1f // Width between main ticks
    private val subdivisions = 10 // Number of subdivisions between main ticks
    private val majorTickInterval = 5 // Every 5 subdivisions, make a big tick
    private val barHalfHeight = 60f // Height of the main ticks
    private val majorTickLength = 40f // Length of the major subdivision ticks
    private val minorTickLength = 20f // Length of the minor subdivision ticks
    private val tickWidth = 1.5f // Tick thickness

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FEC108")
        setShadowLayer(4f, 0f, 0f, Color.parseColor("#80000000")) // Thumb shadow
    }

    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }

    var seekListener: ProgressListener? = null

    init {
        // Software layer so the thumb paint's shadow layer is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw solid black background
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        val centerY = height / 2f
        // Maps 0..100 onto x from 8 to width - 8. For example, width 1000 and progress 50 give 0.5
        // * 984 + 8 = 500.
        val progressX = (progress.toFloat() / maxProgress) * (width - 16f) + 16f / 2

        val usableWidth = width - (2 * 16f)
        val totalMainTicks = (usableWidth / tickSpacing).toInt()
        val halfSpan = width / 2

        // Calculate the new dynamic spacing
        val dynamicSpacing = usableWidth / totalMainTicks
        // Stretches spacing so the main ticks span the usable width exactly. For example, usable
        // 1000 px at density 2: 1000 / 76.2 floors to 13 intervals of 76.9 px, with subdivisions
        // of 7.69 px.
        val dynamicSubSpacing = dynamicSpacing / subdivisions

        // Calculate half height
        val halfHeight = barHalfHeight / 2f

        // Draw Main Ticks and Subdivisions
        for (i in 0..totalMainTicks) {
            val mainX = i * dynamicSpacing + 16f

            val distToMain = kotlin.math.abs(mainX - progressX)
            val alphaFactor = 1f - (distToMain / halfSpan)
            // Alpha is 255 at the thumb and falls linearly with distance over half the width,
            // floored at 50 so far ticks stay visible.
            tickPaint.alpha = kotlin.math.min(255, kotlin.math.max(50, (255 * alphaFactor).toInt()))

            // Draw main tick
            canvas.drawRect(
                mainX - tickWidth / 2,
                centerY - halfHeight,
                mainX + tickWidth / 2,
                centerY + halfHeight,
                tickPaint
            )

            // No subdivisions after the last main tick
            if (i < totalMainTicks) {
                // Loop k > 0 ensures we don't draw a subdivision exactly on top of mainX where it isn't needed
                for (k in 1 until subdivisions) {
                    // Nine subdivisions per interval. k = 5 is drawn 40 long and the rest 20, all
                    // growing up from the main ticks' bottom edge.
                    val subX = mainX + k * dynamicSubSpacing

                    val distToSub = kotlin.math.abs(subX - progressX)
                    val subAlphaFactor = 1f - (distToSub / halfSpan)
                    tickPaint.alpha = kotlin.math.min(255, kotlin.math.max(50, (255 * subAlphaFactor).toInt()))

                    // Check if this exact subdivision is a Major tick (e.g., at 5)
                    val tickLength = if (k % majorTickInterval == 0) majorTickLength else minorTickLength

                    canvas.drawRect(
                        subX - tickWidth / 2,
                        centerY + halfHeight - tickLength,
                        subX + tickWidth / 2,
                        centerY + halfHeight,
                        tickPaint
                    )
                }
            }
        }

        // Draw Draggable Thumb
        val thumbWidth = 16f
        val thumbHeight = 180f
        canvas.drawRoundRect(
            RectF(
                progressX - thumbWidth / 2,
                centerY - thumbHeight / 2,
                progressX + thumbWidth / 2,
                centerY + thumbHeight / 2
            ),
            8f,
            8f,
            thumbPaint
        )
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        when (event.action) {
            // Down and up change nothing, so a tap without dragging leaves progress unchanged.
            android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP -> {}
            android.view.MotionEvent.ACTION_MOVE -> {
                // Map touch X to progress, the inverse of onDraw's mapping
                progress = if (event.x < 8f) 0
                else if (event.x > width - 8f) maxProgress
                else (((event.x - 8f) / (width - 16f)) * maxProgress).toInt().coerceIn(0, maxProgress)
                // Trigger listener if set
                seekListener?.let {
                    val rs = it.activity
                    rs.progress = progress
                    rs.updateMeasurements(progress)
                    if (1.1 <= rs.progress && rs.progress <= 99.9)
                        rs.binding.seekBar.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                }
                invalidate()
            }
        }
        // Always consumes the event so the gesture's moves keep arriving.
        return true
    }

    fun setOnSeekBarChangeListener(listener: ProgressListener) {
        this.seekListener = listener
    }

    fun setProgress(value: Int) {
        // Clamped to 0..100 and redrawn without notifying seekListener.
        progress = value.coerceIn(0, maxProgress)
        invalidate()
    }
}
