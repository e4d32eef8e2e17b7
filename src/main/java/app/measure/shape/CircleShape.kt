/*
 * Draws a filled cylinder and an outline tube around the local origin, with the radius taken from
 * the first two positions. setAnchors and addPoint go through updateRadius, and setHeight changes
 * the thickness; all of them end in buildCircle. buildCircle sets the meshes, labels, guide points
 * and segments, and stores the ring that projectPoints later shifts by the first anchor's
 * position.
 */
package app.measure.shape

import com.google.ar.sceneform.rendering.ShapeFactory
import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import app.ruler.core.OneDimensionalBarcodeWriter
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import scene.MeasurePoint
import com.google.ar.sceneform.Scene as MeasureScene
import app.ui.LengthUnit
import com.google.ar.sceneform.math.Vector3

// Cylinder defined by a center point and a point on its rim; the height is set separately.
class CircleShape(
    material: Material,
    scene: MeasureScene,
    private val closed: Boolean,
    unit: LengthUnit
) : MeasureShape(material, scene, unit) {
    private var radius = 0f
    private var thickness = 0f

    private var ringPoints: List<Vector3> = emptyList()
    private var axisPoints: List<Vector3> = emptyList()
    private var measurePoints: List<MeasurePoint> = emptyList()

    init {
        syncNodes()
    }

    override fun projectPoints(viewingDirection: ViewingDirection) =
        if (measurePoints.size < 2) emptyList()
        else listOf(
            OneDimensionalBarcodeWriter.toVector2List(ringPoints.map { Vector3.add(measurePoints[0].position(), it) }, viewingDirection)
        )

    override val anchors: Array<MeasurePoint> get() =
        measurePoints.toTypedArray()

    /**
     * Reuses the last anchor position as the rim point, so setAnchors must have run first.
     */
    override fun setHeight(height: Float) = run { this.thickness = height; buildCircle(axisPoints.last()) }

    override fun addPoint(point: Vector3) {
        // Only the first two positions count: with one anchor the new point sets the rim, and with
        // two or more it is ignored.
        updateRadius(axisPoints + transformPoint(point))
    }

    override fun setAnchors(vararg points: MeasurePoint) {
        addAnchor(points[0])
        measurePoints = points.toList()
        this.axisPoints = getAnchorPositions(measurePoints)
        updateRadius(this.axisPoints)
    }

    private fun buildCircle(radiusPoint: Vector3) {
        val topOffset = Vector3(0f, thickness / 2, 0f)
        // Offset by half the thickness, so the cylinder spans y from 0 to thickness.
        val bottomMesh = ShapeFactory.makeCylinder(radius, thickness, topOffset, fillMaterial)

        val offsetTop = Vector3.add(topOffset, Vector3(0f, this.thickness / 2, 0f))
        val offsetBottom = Vector3.add(topOffset, Vector3(0f, -this.thickness / 2, 0f))

        val steps = 64
        val tIncrement = (2 * PI / steps).toFloat()

        val top: MutableList<Vector3> = mutableListOf()
        val bottom: MutableList<Vector3> = mutableListOf()

        // There are 65 samples; i = 64 repeats i = 0, which closes each ring.
        for (i in 0..steps) {
            val angle = i * tIncrement
            val offsetX = radius * cos(angle.toDouble()).toFloat()
            val offsetZ = radius * sin(angle.toDouble()).toFloat()

            // Loop along the circle.
            top.add(Vector3.add(offsetTop, Vector3(offsetX, 0f, offsetZ)))
            bottom.add(Vector3.add(offsetBottom, Vector3(offsetX, 0f, offsetZ)))
        }

        // The bottom ring and then the top ring form one path, so the tube also draws a line
        // joining them at angle 0.
        val circle = bottom + top
        this.ringPoints = circle

        val tube = OneDimensionalBarcodeWriter.buildTubeMesh(circle, material) ?: return

        setRenderables(bottomMesh, tube)
        // For r = 0.5 and thickness 0.2, the area is about 0.785 and the volume about 0.157.
        val area = PI.toFloat() * radius * radius
        setLabelValues(thickness, area, area * thickness)

        setPoints(top)

        setLabelVisibility(
            closed,
            !closed,
            !closed && thickness > 0.01f,
            false
        )

        if (closed) return

        // Tall cylinders get a radius line from top[24] (135°) to the top center, plus verticals
        // at 0°, 90°, 180° and 270°. Short ones get a single line from the rim point to the
        // origin.
        if (thickness > 0.2f) {
            updateSegments(
                intArrayOf(1, 2, 3, 4),
                listOf(top[steps / 8 * 3], offsetTop),
                listOf(top.first(), bottom.first()),
                listOf(top[steps / 4], bottom[steps / 4]),
                listOf(top[steps / 2], bottom[steps / 2]),
                listOf(top[steps / 4 * 3], bottom[steps / 4 * 3])
            )
        } else {
            updateSegments(intArrayOf(), listOf(radiusPoint, Vector3()))
        }
    }

    private fun updateRadius(points: List<Vector3>) {
        if (points.size < 2) return
        // The radius is floored at 0.01; a center at (0,0,0) and a rim at (0.3,0,0.4) give 0.5.
        radius = Vector3.subtract(points[1], points[0]).length().coerceAtLeast(0.01f)
        buildCircle(points[1])
    }
}
