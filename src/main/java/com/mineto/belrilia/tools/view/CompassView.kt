/*
 * Draws a compass dial that turns with the device heading, and lets a tap mark a heading so the
 * turn away from it is shown. Sensor readings go through onSensorChanged into the orientation
 * array. updateAzimuth turns the yaw into degrees in [0, 360), buzzes near each 30° mark and calls
 * invalidate. onDraw then draws ticks on a canvas rotated by the negative heading, and places the
 * labels by trigonometry so their text stays upright. Listeners are registered on attach and
 * removed on detach, and onSizeChanged supplies the centre and radius that onDraw reads; until
 * then both are zero.
 */
package com.mineto.belrilia.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mineto.belrilia.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Acts as its own SensorEventListener, so the same instance is both registered with and
 * unregistered from the SensorManager.
 */
open class CompassView(context: Context, attrs: AttributeSet) : View(context, attrs, 0), SensorEventListener {

    // ── Paints ────────────────────────────────────────────────────────────────
    private val degreeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val northTextPaint  = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tickPaint       = Paint(Paint.ANTI_ALIAS_FLAG)
    private val minorTickPaint  = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightTickPaint      = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightMinorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // ── State ─────────────────────────────────────────────────────────────────
    private var highlightActive = false
    /**
     * Heading captured on the tap that turns the highlight on; it is reset to 0 when the highlight
     * is turned off.
     */
    private var lockedAzimuth = 0f
    /**
     * While the highlight is on, this follows the live heading, so the arc runs from lockedAzimuth
     * to the current direction.
     */
    private var targetAzimuth = 0f
    private var azimuth = 0f
    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Set only on the accelerometer-plus-magnetometer path; the rotation-vector path leaves it
     * false, and onSensorChanged uses it to decide whether to fuse those two readings.
     */
    var sensorsRegistered = false

    // ── Assets ────────────────────────────────────────────────────────────────
    private val pointerDrawable: Drawable? = context.getDrawable(R.drawable.ic_compass_pointer)
    private val centerDrawable: Drawable?  = context.getDrawable(R.drawable.compass_white)
    /**
     * 16 dp converted to pixels; textRadius and the tick offsets below are raw pixel values with
     * no density scaling.
     */
    private val pointerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
    private val centerDrawableSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, context.resources.displayMetrics).toInt()
    private val textRadius = 85f
    private val tickOffset = 40f
    private val minorTickOffset = 30f

    // ── Sensors ───────────────────────────────────────────────────────────────
    private val rotationMatrix = FloatArray(9)
    private val orientation    = FloatArray(3)
    private val gravity        = FloatArray(3)
    private val geomagnetic    = FloatArray(3)

    // Haptic
    private val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    /**
     * -1 means no 30° mark is held; otherwise it holds 0 to 330, so a pulse fires once per entry
     * into a mark's ±2° band.
     */
    private var lastSnapDegree = -1

    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Any of these can be null on devices without that sensor; onAttachedToWindow picks a path
     * from which ones exist.
     */
    val rotationSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    val accelerometer: Sensor?  = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val magnetometer: Sensor?   = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    private fun updateAzimuth() {
        // getOrientation gives yaw in radians in [-π, π], so -90° becomes 270° after the wrap
        // below, keeping azimuth in [0, 360).
        azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()
        if (azimuth < 0) azimuth += 360f
        if (highlightActive) targetAzimuth = azimuth

        // Evaluate snap position
        val snappedDegree = ((azimuth + 15) / 30).toInt() * 30

        // Check if we successfully snapped into the 2-degree threshold
        val withinThreshold = Math.abs(azimuth - snappedDegree) <= 2f

        // The nearest multiple of 30 can be 360. For example, azimuth 359 gives (374 / 30).toInt()
        // * 30 = 360 and |359 - 360| = 1, so a pulse fires, and it is held as 0, the same mark as
        // north from the other side.
        if (withinThreshold) {
            if (snappedDegree % 360 != lastSnapDegree) {
                val vibEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator.vibrate(vibEffect)
                lastSnapDegree = snappedDegree % 360 // Lock it so it doesn't trigger again until we leave
            }
        } else {
            lastSnapDegree = -1 // Reset lock when user turns away
        }

        // Redraws once per sensor update, so the frame rate follows the SENSOR_DELAY_GAME event
        // rate.
        invalidate()
    }

    fun getAzimuth(): Float = azimuth

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rotationSensor != null) {
            // The rotation vector is preferred; if neither it nor both fallback sensors exist,
            // nothing is registered and azimuth stays 0.
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME)
        } else if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
            sensorManager.registerListener(this, magnetometer,  SensorManager.SENSOR_DELAY_GAME)
            sensorsRegistered = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes this listener from every sensor it was registered for, whichever path was used.
        sensorManager.unregisterListener(this)
        sensorsRegistered = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT)


        // Draw Center Drawable in the middle of the compass
        centerDrawable?.let {
            val dWidth = centerDrawableSize / 2
            val dHeight = centerDrawableSize / 2
            it.setBounds((centerX - dWidth).toInt(), (centerY - dHeight).toInt(), (centerX + dWidth).toInt(), (centerY + dHeight).toInt())
            it.draw(canvas)
        }

        // Draw static device pointer at the top
        val topAngleRad = Math.toRadians(0.0)

        // cos(0) is 1, so the fixed needle spans from radius - 60 to radius + 20 above the centre;
        // it is drawn before the rotation, so it does not turn.
        val startY = centerY - (radius - tickOffset - 20f) * cos(topAngleRad).toFloat()
        val endY   = centerY - (radius + 20f) * cos(topAngleRad).toFloat()
        // Draw white needle at the top
        canvas.drawLine(centerX, startY, centerX, endY, needlePaint)

        canvas.save()
        // Rotating by the negative heading turns the dial against the device, so the dial's 0°
        // tick always points north. With azimuth 90, the 0° tick appears on the left.
        canvas.rotate(-azimuth, centerX, centerY)
        if (highlightActive) {
            // Drawn inside the rotated frame, so the marker stays on the locked heading of the
            // dial while the device turns.
            val angleRad = Math.toRadians(lockedAzimuth.toDouble())
            val startRadius = radius - tickOffset - 20f
            val endRadius   = radius + 20f

            val startXL = (centerX + startRadius * sin(angleRad)).toFloat()
            val startYL = (centerY - startRadius * cos(angleRad)).toFloat()
            val endXL   = (centerX + endRadius * sin(angleRad)).toFloat()
            val endYL   = (centerY - endRadius * cos(angleRad)).toFloat()

            canvas.drawLine(startXL, startYL, endXL, endYL, highlightLinePaint)
        }
        val (arcStart, arcEnd) = run {
            if (highlightActive) {
                val start = (lockedAzimuth + 360f) % 360f
                val end   = (targetAzimuth + 360f) % 360f
                // Picks the shorter way round. With locked 10 and target 350, cwDiff is 340, so
                // the pair becomes (350, 10) and the arc wraps through north instead of covering
                // 340°.
                val cwDiff = (end - start + 360f) % 360f
                if (cwDiff <= 180f) Pair(start, end) else Pair(end, start)
            } else {
                // This placeholder is never read, because highlightActive is false and the && in
                // the tick loops returns false first.
                Pair(0f, -1f)
            }
        }

        for (i in 0 until 12) {
            val angle = i * 30f
            val angleRad = Math.toRadians(angle.toDouble())
            val paint = if (highlightActive && isAngleBetween(angle, arcStart, arcEnd)) highlightTickPaint else tickPaint
            val startX = centerX + (radius - tickOffset) * sin(angleRad).toFloat()
            val startY = centerY - (radius - tickOffset) * cos(angleRad).toFloat()
            val endX   = centerX + radius * sin(angleRad).toFloat()
            val endY   = centerY - radius * cos(angleRad).toFloat()
            canvas.drawLine(startX, startY, endX, endY, paint)
        }

        // 120 steps of 3°; indices divisible by 10 fall on the 30° major ticks, so they are
        // skipped, leaving 108 minor ticks.
        for (i in 0 until 120) {
            if (i % 10 != 0) {
                val angle = i * 3f
                val angleRad = Math.toRadians(angle.toDouble())
                val paint = if (highlightActive && isAngleBetween(angle, arcStart, arcEnd)) highlightMinorTickPaint else minorTickPaint
                val startX = centerX + (radius - minorTickOffset) * sin(angleRad).toFloat()
                val startY = centerY - (radius - minorTickOffset) * cos(angleRad).toFloat()
                val endX   = centerX + (radius - 2f) * sin(angleRad).toFloat()
                val endY   = centerY - (radius - 2f) * cos(angleRad).toFloat()
                canvas.drawLine(startX, startY, endX, endY, paint)
            }
        }

        pointerDrawable?.let {
            val dWidth = pointerSize / 2
            // The pointer sits just outside the ring at the dial's 0°, from radius + pointerSize
            // to radius above the centre, so it rotates with north.
            val pointerTop = (centerY - radius - pointerSize).toInt()
            it.setBounds((centerX - dWidth).toInt(), pointerTop, (centerX + dWidth).toInt(), pointerTop + pointerSize)
            it.draw(canvas)
        }

        canvas.restore()

        val degreeLabels = listOf("0°", "30°", "60°", "90°", "120°", "150°", "180°", "210°", "240°", "270°", "300°", "330°")
        for (i in 0 until 12) {
            val rawAngle   = i * 30f
            // Subtracting azimuth places each label where its tick appears after rotation, while
            // the text itself is drawn unrotated. With azimuth 90, the "90°" label sits at angle
            // 0, at the top.
            val correctedRadius = Math.toRadians((rawAngle - azimuth).toDouble())
            val labelX = centerX + (radius + textRadius) * sin(correctedRadius).toFloat()
            val labelY = centerY - (radius + textRadius) * cos(correctedRadius).toFloat()

            val text = degreeLabels[i]
            canvas.save()
            canvas.translate(labelX, labelY)
            val metrics = degreeTextPaint.fontMetrics
            // ascent is negative, so -(ascent + descent) / 2 shifts the baseline down by half the
            // glyph height and centres the text on the point.
            canvas.drawText(text, 0f, (-(metrics.ascent + metrics.descent) / 2), degreeTextPaint)
            canvas.restore()
        }

        // Cardinal letters sit 85 px inside the ring, while degree labels sit 85 px outside it.
        val cardinalRadiusOffset = radius - 85f
        for ((label, rawAngle) in listOf(Pair("N", 0f), Pair("E", 90f), Pair("S", 180f), Pair("W", 270f))) {
            val correctedRadius = Math.toRadians((rawAngle - azimuth).toDouble())
            val labelX = centerX + cardinalRadiusOffset * sin(correctedRadius).toFloat()
            val labelY = centerY - cardinalRadiusOffset * cos(correctedRadius).toFloat()

            canvas.save()
            canvas.translate(labelX, labelY)
            val paint   = if (label == "N") northTextPaint else degreeTextPaint
            val metrics = paint.fontMetrics
            // This equals -(ascent + descent) / 2, the same vertical centring used for the degree
            // labels.
            canvas.drawText(label, 0f, ((metrics.descent - metrics.ascent) / 2 - metrics.descent), paint)
            canvas.restore()
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                SensorManager.getOrientation(rotationMatrix, orientation)
                updateAzimuth()
            }
            Sensor.TYPE_ACCELEROMETER -> {
                System.arraycopy(event.values, 0, gravity, 0, event.values.size)
                if (sensorsRegistered) {
                    // Combines the latest stored gravity and magnetic values each time either one
                    // arrives; the null argument skips the inclination matrix.
                    SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
                    SensorManager.getOrientation(rotationMatrix, orientation)
                    updateAzimuth()
                }
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, geomagnetic, 0, event.values.size)
                if (sensorsRegistered) {
                    SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
                    SensorManager.getOrientation(rotationMatrix, orientation)
                    updateAzimuth()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // For a 1080×1920 view: 1080 / 2 × 0.75 - 40 = 365 px; degree labels then sit at 450 px
        // from the centre, inside the 540 px half-width.
        radius  = min(w, h) / 2f * 0.75f - 40f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Each ACTION_DOWN toggles the mode and consumes the event; any other action goes to
            // the default View handling.
            highlightActive = !highlightActive
            if (highlightActive) {
                lockedAzimuth = azimuth
                targetAzimuth = lockedAzimuth
            } else {
                lockedAzimuth = 0f
                targetAzimuth = 0f
            }
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Only flips the flag and redraws; lockedAzimuth and targetAzimuth keep their current values.
     */
    fun setHighlightActive(active: Boolean) {
        highlightActive = active
        invalidate()
    }

    // ── Init ──────────────────────────────────────────────────────────────────
    init {
        // Sizes are in sp, so the labels scale with the user's font size setting.
        val degreeTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics)
        val northTextSizePx  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics)

        degreeTextPaint.apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = degreeTextSizePx; alpha = 255 }
        northTextPaint.apply  { color = Color.RED;   textAlign = Paint.Align.CENTER; textSize = northTextSizePx  }
        tickPaint.apply       { color = Color.WHITE;  strokeWidth = 3f   }
        minorTickPaint.apply  { color = Color.WHITE;  strokeWidth = 1.5f }
        highlightTickPaint.apply      { color = Color.parseColor("#FEC108"); strokeWidth = 3f   }
        highlightMinorTickPaint.apply { color = Color.parseColor("#FEC108"); strokeWidth = 1.5f }

        needlePaint.apply {
            color = Color.WHITE
            strokeWidth = 4f
        }

        highlightLinePaint.apply {
            color = Color.parseColor("#FEC108")
            strokeWidth = 5f
        }

        centerDrawable?.setTint(Color.WHITE)
    }
    companion object {
        /**
         * Makes the method callable as a static method from Java.
         */
        @JvmStatic
        fun isAngleBetween(angle: Float, start: Float, end: Float): Boolean {
            val a = (angle + 360f) % 360f
            val s = (start + 360f) % 360f
            val e = (end   + 360f) % 360f
            // Angles are normalised to [0, 360) first. When start is greater than end, the range
            // wraps past 0: with s = 350 and e = 20, a = 10 passes through the || branch.
            return if (s <= e) a in s..e else (a >= s || a <= e)
        }
    }
}
