/*
 * Draws a white ruler scale into a Compose DrawScope: mode 0 draws a horizontal ruler running
 * leftward from the right edge, and any other mode draws a vertical one running upward from the
 * bottom. Each whole unit gets a long, thick tick and a numeric label. Each gap between whole
 * units is split into ten parts, with a taller, thicker tick at the half. tickSpacing is the pixel
 * distance between whole units, and drawing stops once a tick would fall off the canvas.
 */
package app.level

import android.graphics.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.math.roundToInt

class ScaleDrawer(val tickSpacing: Float, val drawMode: Int) : (DrawScope) -> Any {
    override fun invoke(scope: DrawScope): Any {
        when (drawMode) {
            0 -> {
                with(scope) {
                    val width = size.width
                    val height = size.height
                    val baselineY = height * 0.85f  // ruler sits at bottom 15%

                    val maxInchMarks = 15  // inch marks 0 to 15
                    var inch = 0f

                    // Draw inch labels and main lines from right to left
                    while (inch <= maxInchMarks) {
                        // Whole ticks step leftward: with width 1000 and tickSpacing 150, x runs
                        // 1000, 850, …, 100, and then -50 ends the loop after label 6.
                        val x = width - (inch * tickSpacing)
                        if (x < 0) break

                        // Inch tick
                        drawLine(
                            Color.White,
                            Offset(x, baselineY),
                            Offset(x, baselineY - height * 0.3f),
                            3f
                        )
                        println("density: ${baselineY - height * 0.3f}")

                        // Inch number label
                        if (inch > 0) {
                            val canvas: Canvas = drawContext.canvas.nativeCanvas
                            val text = inch.roundToInt().toString()
                            val paint = android.graphics.Paint().apply {
                                color = android.graphics.Color.WHITE
                                textSize = 36f
                                textAlign = android.graphics.Paint.Align.CENTER
                            }
                            canvas.drawText(text, x, baselineY - height * 0.3f - 20f, paint)
                        }

                        // Ten subdivisions per inch
                        if (inch < maxInchMarks) {
                            // This always equals tickSpacing / 10, e.g. 15 px for spacing 150, and
                            // minor ticks are drawn down to x = 0 even beyond the last whole tick
                            // that fits.
                            val spacePerFraction = (x - (width - (inch + 1f) * tickSpacing)) / 10f  // 10 subdivisions
                            for (f in 1..9) {
                                val fx = x - f * spacePerFraction
                                if (fx < 0) break

                                // The fifth of the nine marks is the half unit, drawn taller (25%
                                // versus 20% of height) and with stroke 2.
                                val isHalf = f == 5
                                val verticalSize = if (isHalf) height * 0.25f else height * 0.2f
                                val strokeW = if (isHalf) 2f else 1f

                                drawLine(
                                    Color.White,
                                    Offset(fx, baselineY),
                                    Offset(fx, baselineY - verticalSize),
                                    strokeW
                                )
                            }
                        }

                        inch += 1f
                    }
                }
            }
            else -> {
                with(scope) {
                    val width = size.width
                    val height = size.height

                    val baselineX = width * 0.85f  // 15% from right edge

                    println("baselineX  $baselineX")

                    val maxMarks = 18

                    // Up to 18 units are drawn: with height 2000 and tickSpacing 150, y runs from
                    // 2000 down to 50 at unit 13, and unit 14 (y = -100) stops the loop.
                    for (inch in 0..maxMarks) {
                        val y = height - (inch * tickSpacing)
                        if (y < 0) break

                        // Main tick at full inch
                        drawLine(
                            Color.White,
                            Offset(baselineX, y),
                            Offset(baselineX - width * 0.5f, y),
                            3f
                        )

                        // Inch label
                        if (inch > 0) {
                            val canvas: Canvas = drawContext.canvas.nativeCanvas
                            val text = inch.toFloat().roundToInt().toString()
                            val paint = android.graphics.Paint().apply {
                                color = android.graphics.Color.WHITE
                                textSize = 36f
                                textAlign = android.graphics.Paint.Align.RIGHT
                            }
                            // The right-aligned label ends 20 px left of the whole tick's far end,
                            // with its baseline 12 px below the tick.
                            canvas.drawText(
                                text,
                                baselineX - width * 0.5f - 20f,
                                y + 12f,
                                paint
                            )
                        }

                        // Ten subdivisions per inch
                        if (inch < maxMarks) {
                            // This is also tickSpacing, since the segment height is y minus the
                            // next unit's y, so each of the nine minor ticks sits tickSpacing/10
                            // above the previous one.
                            val segmentHeight = y - (height - (inch + 1) * tickSpacing)
                            val step = segmentHeight / 10f

                            for (sub in 1..9) {
                                val subY = y - sub * step
                                if (subY < 0) break

                                val isHalf = sub == 5
                                // Minor ticks grow leftward from baselineX, at 30% of width or 40%
                                // at the half, both shorter than the 50% whole tick.
                                val tickLen = if (isHalf) width * 0.4f else width * 0.3f
                                val strokeW = if (isHalf) 2f else 1f

                                drawLine(
                                    Color.White,
                                    Offset(baselineX, subY),
                                    Offset(baselineX - tickLen, subY),
                                    strokeW
                                )
                            }
                        }
                    }
                }
            }
        }
        // Unit is returned to satisfy the (DrawScope) -> Any function type.
        return Unit
    }
}
