/*
 * Draws a box as a prism mesh plus an outline tube; its base rectangle comes from three positions
 * and its thickness is set apart from them. setAnchors and addPoint pass positions to
 * buildFromPoints, which derives the width, signed depth, center and rotation before calling
 * buildBox. setHeight only changes the thickness and origin before calling buildBox, so it must
 * follow buildFromPoints, which first assigns rotation.
 */
package app.measure.shape

import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import app.ruler.core.OneDimensionalBarcodeWriter
import kotlin.math.sign
import scene.MeasurePoint
import com.google.ar.sceneform.Scene as MeasureScene
import app.ui.LengthUnit
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

// Box standing on a horizontal rectangle; the height is set separately.
class RectangleShape(
    material: Material, scene: MeasureScene, private val reversed: Boolean = false, private val symmetric: Boolean = false, unit: LengthUnit
) : MeasureShape(material, scene, unit) {
    private var width = 0f
    /**
     * Signed extent of the base along the horizontal normal of the first edge, not a vertical
     * size.
     */
    private var height = 0f

    private lateinit var rotation: Quaternion

    private var measurePoints: List<MeasurePoint> = emptyList()
    private var vertices: List<Vector3> = emptyList()
    private var thickness = 0.01f
    private var center = Vector3()
    /**
     * The center raised by half the thickness; buildBox places the corners around it.
     */
    private var origin = Vector3()

    init {
        syncNodes()
    }

    override fun projectPoints(viewingDirection: ViewingDirection) = emptyList<Nothing>()

    override val anchors: Array<MeasurePoint> get() =
        measurePoints.toTypedArray()

    override fun setHeight(newHeight: Float) = run {
        thickness = newHeight
        origin = Vector3.add(center, Vector3(0f, newHeight / 2, 0f))
        buildBox()
        setLabelVisibility(false, measurePoints.size > 1, thickness > 0.01f, false)
    }

    override fun addPoint(point: Vector3) {
        val vertices = vertices
        val newPoint = transformPoint(point)
        buildFromPoints(
            when (vertices.size) {
                0 -> vertices.plus(newPoint).plus(newPoint).plus(newPoint)
                1 -> vertices.plus(newPoint).plus(newPoint)
                2 -> vertices.plus(newPoint)
                else -> this.vertices
            }
        )
    }

    override fun setAnchors(vararg points: MeasurePoint) {
        measurePoints = points.toList()
        addAnchor(points[0])
        vertices = getAnchorPositions(measurePoints)

        buildFromPoints(vertices)
        val size = measurePoints.size
        // Reversed boxes need exactly two anchors, and the others exactly three.
        visible = size == 2 && reversed || measurePoints.size == 3 && !reversed
    }

    private fun buildFromPoints(
        points: List<Vector3>
    ) {
        // If we have enough points to render, proceed.
        if (points.size < 3) return
        // Used as a vector from the local origin, which serves as the first corner.
        val widthVector = points[1]

        // Horizontal normal to the first edge; an edge along +x gives +z.
        val normal = Vector3.cross(widthVector, Vector3(0f, 1f, 0f)).normalized()

        var height = widthVector.length()
        this.width = height

        // The depth is signed by the side of the first edge the third point lies on.
        if (!reversed) {
            val heightVector = Vector3.subtract(points[2], points[1])
            // The depth is zero when the third point lies on the first edge's line. For example,
            // p1 = (1,0,0) and p2 = (1,0,-0.5) give a dot of -0.5, a depth of -0.5 and a center of
            // (0.5,0,-0.25).
            height = heightVector.length() * sign(Vector3.dot(heightVector, normal))
        }

        this.height = height
        this.center = Vector3.add(widthVector, normal.scaled(height)).scaled(0.5f)

        this.origin = Vector3.add(center, Vector3(0f, thickness / 2, 0f))

        val direction = widthVector.normalized()
        val refAxis = Vector3.cross(direction, Vector3(0f, 1f, 0f)).normalized()
        // Up is cross(refAxis, direction), which is world up for a horizontal edge, for example
        // (0,0,1)×(1,0,0) = (0,1,0).
        this.rotation = Quaternion.lookRotation(
            refAxis,
            Vector3.cross(refAxis, direction)
        )

        // Symmetric boxes use the signed depth as their thickness.
        thickness = if (symmetric) this.height else thickness

        buildBox()
        setLabelVisibility(
            false, measurePoints.size > 1,
            thickness > 0.01f,
            false
        )
    }

    private fun buildBox() {
        // Corners sit at -thickness/2 around origin, which is raised by that much, so the base
        // lies at the center's level.
        val vertices = listOf(
            Vector3(-width / 2, -thickness / 2, -height / 2),
            Vector3(width / 2, -thickness / 2, -height / 2),
            Vector3(width / 2, -thickness / 2, height / 2),
            Vector3(-width / 2, -thickness / 2, height / 2)
        ).map { Vector3.add(Quaternion.rotateVector(rotation, it), origin) }

        val shape = OneDimensionalBarcodeWriter.buildPrismMesh(vertices, thickness, fillMaterial) ?: return

        // The pairs are flattened, so each corner appears twice in the tube path.
        val outline = vertices.pairSegments().flatMap { it }
        val tube = OneDimensionalBarcodeWriter.buildTubeMesh(outline, material) ?: return

        val segments = vertices.pairSegments()

        // A flat box only outlines its base.
        if (thickness < 0.02f) {
            updateSegments(
                intArrayOf(1, 2),
                *segments
            )
            setPoints(vertices)
        } else {
            val offsetVertices = vertices.map {
                Vector3.add(it, Vector3(0f, thickness, 0f))
            }

            val offsetSegments = offsetVertices.pairSegments()
            // Vertical edges joining each base corner to its top corner.
            val connectingSegments = vertices.zip(offsetVertices)
                .map { listOf(it.first, it.second) }
                .toTypedArray()

            setPoints(offsetVertices)
            updateSegments(
                intArrayOf(1, 2, 3),
                *offsetSegments,
                *connectingSegments
            )
        }

        setRenderables(shape, tube)
        // A width of 1 and a depth of 0.5 give an area of 0.5; a thickness of 0.2 then gives a
        // volume of 0.1.
        val area = width * height
        setLabelValues(thickness, area, area * thickness)
    }

    companion object {
        // Closed loop: each point is paired with the next one, the last with the first.
        private fun List<Vector3>.pairSegments(): Array<List<Vector3>> {
            val segments = mutableListOf<List<Vector3>>()

            for (i in indices) {
                // Four corners give (0,1), (1,2), (2,3), (3,0); a single point pairs with itself,
                // and an empty list gives no pairs.
                segments.add(listOf(this[i], this[(i + 1) % size]))
            }
            return segments.toTypedArray()
        }
    }
}
