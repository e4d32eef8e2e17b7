package app.measure.shape

import com.google.ar.sceneform.rendering.w_2
import com.mineto.belrilia.measure.ViewingDirection
import scene.MeasurePoint
import scene.MeasureScene
import app.ui.LengthUnit
import vector.Vector3

// A single anchor; its label shows the distance to the view position.
class PointShape(
    material: w_2,
    sceneView: MeasureScene?,
    private val anchor: MeasurePoint,
    distanceUnit: LengthUnit
) : MeasureShape(material, sceneView, distanceUnit) {

    init {
        rebuild()
    }

    /**
     * A point has no outline to project.
     */
    override fun projectPoints(viewingDirection: ViewingDirection) = emptyList<Nothing>()

    override fun getAnchors(): Array<MeasurePoint> = arrayOf(anchor)

    /**
     * Each view move recomputes the anchor-to-view distance and rebuilds the shape.
     */
    override fun setViewPosition(viewPosition: Vector3) = run {
        super.setViewPosition(viewPosition)
        setLabelValues(Vector3.subtract(anchor.getPosition(), viewPosition).length(), 0f, 0f)
        rebuild()
    }

    override fun setHeight(height: Float) = Unit
    /**
     * PointShape does not support addition of new points.
     */
    override fun addPoint(point: Vector3) = Unit

    /**
     * PointShape does not support updating multiple points at a time.
     */
    override fun setPoints(vararg points: MeasurePoint) = Unit

    /**
     * Rebuilds the shape from current data in [anchor].
     */
    private fun rebuild() {
        setLabelVisibility(true, false, false, false)

        // A single label at the local origin.
        setLabelPositions(listOf(Vector3()))

        val anchors = arrayOf(anchor)

        // This runs on every rebuild, including every view position update.
        this.attachAnchors(*anchors)
        isVisible = true
        addAnchor(anchor)
    }
}
