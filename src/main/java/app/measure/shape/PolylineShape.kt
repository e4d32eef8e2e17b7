package app.measure.shape

import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import app.ruler.core.OneDimensionalBarcodeWriter
import scene.MeasurePoint
import com.google.ar.sceneform.Scene as MeasureScene
import app.ui.LengthUnit
import com.google.ar.sceneform.math.Vector3

/**
 * Shape for polylines (sets of multiple segments).
 */
class PolylineShape(
    material: Material,
    scene: MeasureScene,
    private val closed: Boolean,
    unit: LengthUnit
) : MeasureShape(material, scene, unit) {
    private var measurePoints: List<MeasurePoint> = emptyList()
    private var vertices: List<Vector3> = emptyList()

    /**
     * Rebuilding from the stored vertices drops any live preview point.
     */
    override fun show() {
        visible = true
        buildPolyline(vertices)
    }

    override fun projectPoints(viewingDirection: ViewingDirection) = emptyList<Nothing>()

    override val anchors: Array<MeasurePoint> get() = measurePoints.toTypedArray()

    override fun setHeight(height: Float) = Unit

    override fun addPoint(point: Vector3) {
        // Previews start only after setPoints has stored at least one anchor.
        if (measurePoints.isEmpty()) return
        val newPoint = transformPoint(point)

        buildPolyline(vertices.plus(newPoint))
    }

    override fun setAnchors(vararg points: MeasurePoint) {
        addAnchor(points[0])

        this.measurePoints = points.toList()
        this.vertices = getAnchorPositions(measurePoints)

        buildPolyline(vertices)
        setPoints(vertices)
    }

    private fun buildPolyline(points: List<Vector3>) {
        // Smoothing adds points between key points. The split below needs each key point to appear
        // exactly in the path.
        val path = if (closed) OneDimensionalBarcodeWriter.smoothSpline(points.toMutableList()) else points

        setLabelValues(OneDimensionalBarcodeWriter.totalLength(path), 0f, 0f)

        // Shared across segments, so each segment resumes where the previous one stopped.
        var lineIdx = 0

        // Split the drawn path into one segment per pair of consecutive key points.
        val segments = points.zipWithNext().map { segment ->
            val lineList = mutableListOf<Vector3>()

            // While the line continues AND didn't hit key point, continue.
            // Then, add the key point as well.
            while (lineIdx < path.size && path[lineIdx] != segment.second) {
                // If a key point is never matched exactly, this segment takes the rest of the path
                // and later ones come out with a single point or empty.
                lineList.add(path[lineIdx])
                lineIdx++
            }

            // Prevent out of bounds.
            if (lineIdx < path.size) lineList.add(path[lineIdx])
            // The matched key point is not consumed, so it ends one segment and starts the next.
            // For example, path [A, B, C] gives [A, B] and [B, C].
            lineList
        }

        updateSegments(intArrayOf(), *segments.toTypedArray())

        // The length label is shown once there are more than two points.
        setLabelVisibility(
            points.size > 2,
            false,
            false,
            false
        )
    }
}
