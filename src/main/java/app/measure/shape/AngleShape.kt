/*
 * Draws an angle as one tube mesh and reports the angle at the middle point as a label value.
 * setAnchors stores the anchor positions and rebuilds, while addPoint previews one more point
 * against those stored vertices without keeping it. buildArc needs three positions and does all
 * the mesh and label work.
 */
package app.measure.shape

import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import app.ruler.core.OneDimensionalBarcodeWriter
import scene.MeasurePoint
import com.google.ar.sceneform.Scene as MeasureScene
import app.ui.LengthUnit
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

// Three points define an angle: two legs meeting at the middle point plus an arc between them.
class AngleShape(material: Material, scene: MeasureScene, unit: LengthUnit) :
    MeasureShape(material, scene, unit) {
    private var measurePoints: List<MeasurePoint> = emptyList()
    private var vertices: List<Vector3> = emptyList()
    private val offset = 0.05f

    override fun projectPoints(viewingDirection: ViewingDirection) =
        listOf(OneDimensionalBarcodeWriter.toVector2List(measurePoints.map { it.position() }, viewingDirection))

    override val anchors: Array<MeasurePoint> get() =
        measurePoints.toTypedArray()

    override fun setHeight(height: Float) = Unit

    override fun addPoint(point: Vector3) {
        val newPoint = transformPoint(point)

        // One stored vertex gives [A, P, P], so the vertex and the second leg collapse onto the
        // new point; two give [A, B, P]; any other count skips the preview.
        val points = when (vertices.size) {
            1 -> vertices.plus(newPoint).plus(newPoint)
            2 -> vertices.plus(newPoint)
            else -> return
        }

        buildArc(points)
    }

    override fun setAnchors(vararg points: MeasurePoint) {
        this.measurePoints = points.toList()
        addAnchor(points[0])
        vertices = getAnchorPositions(measurePoints)
        setLabelVisibility(false, false, false, true)
        buildArc(vertices)
        // Shown only once three anchors exist; below that, buildArc returns early.
        visible = points.size >= 3
    }

    private fun buildArc(points: List<Vector3>) {
        if (points.size < 3) return
        val parent = Vector3.subtract(points[0], points[1])
        val child = Vector3.subtract(points[2], points[1])
        val localOrigin = points[1]

        val curve = ArrayList<Vector3>()

        // This axis is normal to both legs, so rotating the first leg about it sweeps toward the
        // second.
        val q1 = Vector3.cross(parent, child).normalized()

        // The arc starts on the first leg at a fixed distance from the vertex.
        val radVert1 = parent.normalized().scaled(offset)
        val totalAngle = Vector3.angleBetweenVectors(parent, child)
        // There are 33 samples, from angle 0 to totalAngle inclusive; for a 90° angle, i = 16
        // gives 45°.
        for (i in 0..32) {
            val angle = (i.toFloat() / 32) * totalAngle
            val offset = Quaternion.rotateVector(Quaternion.axisAngle(q1, angle), radVert1)
            curve.add(Vector3.add(localOrigin, offset))
        }

        // Reversed, the arc runs from the second leg back to the first, as the path below needs.
        val arc = curve.reversed() + points.subList(0, 2)

        // The path runs from the vertex to the second leg's end, back to the arc, across it, out
        // to the first leg's end and back to the vertex, so one tube draws everything.
        val anglePoints = points.subList(1, 3) + arc

        val mesh = OneDimensionalBarcodeWriter.buildTubeMesh(anglePoints, material) ?: return

        val endAngle = Vector3.angleBetweenVectors(parent, child)

        setRenderables(mesh)
        setLabelValues(0f, 0f, 0f, endAngle)
        setPoints(listOf(points[1]))
    }
}
