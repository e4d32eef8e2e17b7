package app.measure.shape

import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import scene.MeasurePoint
import com.google.ar.sceneform.Scene as MeasureScene
import app.ui.LengthUnit
import com.google.ar.sceneform.math.Vector3

// A single anchor; its label shows the distance to the view position.
class PointShape(
    material: Material,
    scene: MeasureScene,
    private val anchor: MeasurePoint,
    unit: LengthUnit
) : MeasureShape(material, scene, unit) {

    init {
        rebuild()
    }

    /**
     * A point has no outline to project.
     */
    override fun projectPoints(viewingDirection: ViewingDirection) = emptyList<Nothing>()

    override val anchors: Array<MeasurePoint> get() = arrayOf(anchor)

    /**
     * Each view move recomputes the anchor-to-view distance and rebuilds the shape.
     */
    override var viewPosition: Vector3
        get() = super.viewPosition
        set(viewPosition) {
        super.viewPosition = viewPosition
        setLabelValues(Vector3.subtract(anchor.position(), viewPosition).length(), 0f, 0f)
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
    override fun setAnchors(vararg points: MeasurePoint) = Unit

    /**
     * Rebuilds the shape from current data in [anchor].
     */
    private fun rebuild() {
        setLabelVisibility(true, false, false, false)

        // A single label at the local origin.
        setPoints(listOf(Vector3()))

        val anchors = arrayOf(anchor)

        // This runs on every rebuild, including every view position update.
        this.attachAnchors(*anchors)
        visible = true
        addAnchor(anchor)
    }
}
