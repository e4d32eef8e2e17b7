/*
 * Draws a band at true physical size from currentDiameter, which its owner sets; a redraw must
 * follow a change. The mm-to-pixel factor comes from the horizontal dpi, so at 420 xdpi one mm is
 * about 16.5 px. currentMeasurements and ringSizes are recomputed from currentDiameter on every
 * read, so they always match the last value set.
 */
package com.mineto.belrilia.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.level.RingSizes
import kotlin.math.abs

/**
 * A ring drawn at physical size (pixels per mm = xdpi / 25.4): its inside is [currentDiameter] mm
 * across, which the user matches to a real ring; its sizes come from the standard ring-size table.
 */
class RingMeasureView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {
    val minDiameter = 14.1f
    val maxDiameter = 22.4f
    /**
     * Starts at the midpoint of the range, 18.25 mm. The field itself does not clamp values to
     * minDiameter..maxDiameter.
     */
    var currentDiameter = (minDiameter + maxDiameter) / 2

    /** Inner and outer diameter and band width, in mm. */
    data class Measurements(val outerDiameter: Float, val innerDiameter: Float, val width: Float)

    /**
     * The outer diameter adds one band width on each side: 18.25 mm inside gives 22.25 mm outside,
     * with a 2 mm band.
     */
    val currentMeasurements: Measurements
        get() = Measurements(currentDiameter + 2 * BAND_WIDTH, currentDiameter, BAND_WIDTH)

    /** The sizes of the table's ring nearest the current inner diameter. */
    val ringSizes: RingSizes?
        get() = SIZES.minByOrNull { abs(it.first - currentDiameter) }?.second

    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FEC108")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pxPerMm = resources.displayMetrics.xdpi / 25.4f
        // The stroke is exactly the 2 mm band, about 33 px at 420 xdpi.
        bandPaint.strokeWidth = BAND_WIDTH * pxPerMm
        // The stroke is centred on the radius, so the band's inside edge is the inner diameter.
        val radius = (currentDiameter / 2 + BAND_WIDTH / 2) * pxPerMm
        // With 18.25 mm inside, the radius is 10.125 mm, about 167 px at 420 xdpi, centred in the
        // view.
        canvas.drawCircle(width / 2f, height / 2f, radius, bandPaint)
    }

    /**
     * SIZES is in ascending order of diameter. When two entries are exactly equally near,
     * minByOrNull keeps the earlier, smaller one. ringSizes is null only if SIZES is empty.
     */
    companion object {
        const val BAND_WIDTH = 2.0f

        /** Inner diameter in mm, with its US, European, Indian and UK sizes. */
        val SIZES = listOf(
            14.1f to RingSizes("3", "44", "4", "F"),
            14.5f to RingSizes("3.5", "45.5", "5", "G"),
            14.9f to RingSizes("4", "47", "7", "H"),
            15.3f to RingSizes("4.5", "48", "8", "I"),
            15.7f to RingSizes("5", "49", "9", "J"),
            16.1f to RingSizes("5.5", "50.5", "10", "K"),
            16.5f to RingSizes("6", "51.5", "12", "L"),
            16.9f to RingSizes("6.5", "53", "13", "M"),
            17.3f to RingSizes("7", "54", "14", "N"),
            17.7f to RingSizes("7.5", "55.5", "15", "O"),
            18.1f to RingSizes("8", "57", "17", "P"),
            18.5f to RingSizes("8.5", "58", "18", "Q"),
            18.9f to RingSizes("9", "59", "19", "R"),
            19.4f to RingSizes("9.5", "60", "20", "S"),
            19.8f to RingSizes("10", "61.5", "22", "T"),
            20.2f to RingSizes("10.5", "63", "23", "U"),
            20.6f to RingSizes("11", "64", "24", "V"),
            21.0f to RingSizes("11.5", "65", "25", "W"),
            21.4f to RingSizes("12", "66.5", "27", "X"),
            21.8f to RingSizes("12.5", "68", "28", "Y"),
            22.2f to RingSizes("13", "69", "29", "Z"),
        )
    }
}
