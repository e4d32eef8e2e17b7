package app.placement

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.measure.shape.AngleShape
import app.measure.shape.CircleShape
import app.measure.shape.MeasureShape
import app.measure.shape.PointShape
import app.measure.shape.PolygonMeasure
import app.measure.shape.PolylineShape
import app.measure.shape.RectangleShape
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.utils.Vector2
import com.google.ar.sceneform.math.Vector3
import modes.CaptureMode
import app.ruler.core.OneDimensionalBarcodeWriter
import scene.MeasurePoint
import com.google.ar.sceneform.Scene
import app.ui.LengthUnit

/**
 * Creates and updates the measurement shapes for the current capture mode.
 */
class MeasureController(
    val scene: Scene,
    val material: Material,
    @set:JvmName("assignDistanceUnit") var distanceUnit: LengthUnit,
    var currentMode: CaptureMode
) {

    // Measurement shapes, in creation order.
    val measurements = mutableListOf<MeasureShape>()

    var snapDistance: Float = 0f

    // Preview point handed to the last shape while no anchor is placed.
    var origin = Vector3()

    // Set while a shape waits for finishShape() to complete it.
    var pendingEnd = false

    fun createShape() {
        measurements.add(
            when (currentMode) {
                // POINT shapes are built directly in handleTap with their anchor, so this path
                // must not be reached.
                CaptureMode.DISTANCE -> throw IllegalStateException("This method does not address distance")
                CaptureMode.LINE,
                CaptureMode.POLY_LINE,
                CaptureMode.CURVED_POLY_LINE
                -> PolylineShape(
                    material = material, scene = scene,
                    closed = currentMode.isClosed(),
                    unit = distanceUnit,
                )

                CaptureMode.ANGLE -> AngleShape(
                    material = material, scene = scene,
                    unit = distanceUnit,
                )

                CaptureMode.RECTANGLE,
                CaptureMode.CUBOID -> RectangleShape(
                    material = material, scene = scene,
                    unit = distanceUnit
                )

                // Both modes build a reversed rectangle; only CUBE makes it symmetric.
                CaptureMode.SQUARE,
                CaptureMode.CUBE -> RectangleShape(
                    material,
                    scene,
                    reversed = true,
                    symmetric = currentMode == CaptureMode.CUBE,
                    unit = distanceUnit
                )

                CaptureMode.POLYGON,
                CaptureMode.VOLUME,
                CaptureMode.POLYGON_SMOOTH,
                CaptureMode.CURVED_VOLUME -> PolygonMeasure(
                    material = material,
                    scene = scene,
                    closed = currentMode.isClosed(),
                    unit = distanceUnit
                )

                CaptureMode.HEIGHT -> CircleShape(
                    material, scene,
                    closed = true,
                    unit = distanceUnit
                )
                CaptureMode.CIRCLE,
                CaptureMode.CYLINDER -> CircleShape(
                    material, scene,
                    closed = false,
                    unit = distanceUnit
                )
                CaptureMode.WALL,
                CaptureMode.CURVED_WALL -> PolygonMeasure(
                    material = material, scene = scene,
                    closed = currentMode.isClosed(),
                    unit = distanceUnit
                ).apply{
                    // The fill modes use the same polygon as POLYGON but are rendered as a mesh.
                    useMesh = true
                }

            }
        )
        // Any shape's transform callback changes the unit for every measurement, not just its own,
        // because setDistanceUnit walks the whole list.
        measurements.last().transform = {
            distanceUnit = it
            setDistanceUnit(it)
        }
    }

    fun finishShape() {
        // A shape that is waiting is completed and shown here; this also re-enables taps.
        if (pendingEnd) {
            pendingEnd = false
            measurements.last().show()
        } else if (currentMode.hasManualFinish()) {
            // A null release tap asks the current mode to end its shape the same way a gesture
            // release would.
            handleTap(null, true)
        }
    }

    fun buildPlanParts(viewingDirection: ViewingDirection): List<PlanPart> {
        // exports the measurements as plan parts and returns them
        return measurements.map { shape ->
            // one part per segment, carrying its label text
            val marks = shape.segments.map { segment ->
                PlanPart(
                    OneDimensionalBarcodeWriter.toVector2List(segment.points.map { relV3 ->
                        Vector3.transform(relV3, segment.node.worldPosition)
                    }, viewingDirection),
                    segment.label?.let{
                        "${it.value()} ${it.unit.symbol}"
                    },
                )
            }
            // The anchor point is listed twice, which gives a zero-length part at the anchor that
            // carries the overlay text.
            val name = OneDimensionalBarcodeWriter.toVector2List(listOf(shape.overlay.anchor.worldPosition),
                viewingDirection).first()
                .let { mutableListOf(it, it) }
            // Parts per shape are ordered as projected outlines, then segment parts, then this
            // overlay part.
            val parts = PlanPart(
                name,
                shape.overlay.labels?.filter {
                    // Only visible labels are exported. Each one becomes the joined text of its
                    // children, and every child must be a TextView or the cast throws. Labels are
                    // separated by newlines, and a null list yields an empty string.
                    it.visibility == View.VISIBLE
                }?.map{ l ->
                    l.children.joinToString("") {
                        (it as TextView).text
                    }
                }?.joinToString("\n") ?: ""
            )
            // projected shape outlines, then segment parts, then the overlay part
            shape.projectPoints(viewingDirection).map {
                // Projected outlines carry no text; labels travel only on segment parts and the
                // overlay part.
                @Suppress("UNCHECKED_CAST") PlanPart(it as List<Vector2>, null)
            }.plus(marks).plus(parts)
        }.flatten()
    }

    fun getTrackedAnchors(): List<MeasurePoint> {
        // keep only anchors that are currently tracked
        return measurements.flatMap {
            // An anchor with no underlying AR anchor counts as untracked, and so does one whose
            // state is PAUSED or STOPPED.
            it.anchors.filter { a ->
                a.anchor?.let{ b ->
                    b.trackingState == TrackingState.TRACKING
                } ?: false
            }
        }
    }

    /** True once a finished shape is on screen, so there is something to capture. */
    fun isRecordingMode() = measurements.isNotEmpty() && isLastComplete()

    // True when there is no measurement or the last one is finished.
    fun isLastComplete() =
        measurements.isEmpty() || measurements.lastOrNull()?.visible ?: true

    /**
     * The controller's own unit is updated as well, so shapes created later use it.
     */
    fun setDistanceUnit(unit: LengthUnit) {
        distanceUnit = unit
        measurements.forEach { m ->
            m.overlay.unit = unit
            m.overlay.updateText()
            m.segments.forEach {
                it.label?.let{ u ->
                    u.unit = unit
                    u.updateLabel()
                }
            }
        }
    }

    fun handleTap(at: MeasurePoint?, release: Boolean = false) {
        // taps are ignored while a shape waits to be finished
        if (pendingEnd){
            // Every tap, including a release, is dropped until finishShape() clears pendingEnd, so
            // the waiting shape cannot grow.
            return
        }
        when (currentMode) {
            CaptureMode.DISTANCE -> {
                // no points for null markers
                if (at != null) {
                    measurements.add(
                        PointShape(
                            material = material,
                            scene = scene,
                            anchor = at,
                            unit = distanceUnit
                        )
                    )
                }
            }
            CaptureMode.LINE, CaptureMode.POLY_LINE, CaptureMode.CURVED_POLY_LINE
            -> {
                // check if this is a new measurement
                if (isLastComplete()) {
                    // A null tap only moves the preview, so it never starts a new shape; only a
                    // placed anchor does.
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (at == null && !release) {
                    measurements.last().addPoint(origin)
                } else if (release) {
                    measurements.last().show()
                } else {
                    // `at` is non-null here because the null, non-release case is handled above.
                    measurements.last()
                        .attachAnchors(*measurements.last().anchors, at!!)
                }
                // mark line as done if two anchor were passed
                if (currentMode == CaptureMode.LINE) {
                    // LINE completes on its second anchor, while STAIR and EXTRUDE keep growing
                    // until a release.
                    if(measurements.last().anchors.size == 2){
                        measurements.last().show()
                    }
                }
            }
            CaptureMode.POLYGON,
            CaptureMode.VOLUME,
            CaptureMode.POLYGON_SMOOTH,
            CaptureMode.CURVED_VOLUME -> {
                // check if this is a new measurement
                if (isLastComplete()) {
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (at == null && !release) {
                    measurements.last().addPoint(origin)
                } else {
                    // On release the tapped point is ignored and the outline is closed by
                    // repeating its first anchor.
                    val iterable = measurements.last().anchors.toMutableList()
                    // on release the outline is closed by repeating its first point
                    iterable.add(
                        if (release) iterable.first()
                        else at!!
                    )
                    measurements.last().attachAnchors(*iterable.toTypedArray())
                }
                // Modes that wait for a finish stay open until finishShape(); the others complete
                // on release.
                if (release && currentMode.waitsForFinish()) {
                    pendingEnd = true
                }else if(release){measurements.last().show()}

            }
            CaptureMode.SQUARE,
            CaptureMode.CUBE -> {
                // check if this is a new measurement
                if (isLastComplete()) {
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (release) {
                    measurements.last().show()
                    pendingEnd = false
                    return
                }
                if (at == null) {
                    measurements.last().addPoint(origin)
                    return
                }
                // below two anchors the point is attached, afterwards all anchors are set anew
                if (measurements.last().anchors.size < 2) {
                    measurements.last().attachAnchors(*measurements.last().anchors, at)
                } else {
                    measurements.last().setAnchors(*measurements.last().anchors, at)
                }
            }
            CaptureMode.RECTANGLE,
            CaptureMode.CUBOID -> {
                // check if this is a new measurement
                if (isLastComplete()) {
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (at == null) {
                    measurements.last().addPoint(origin)
                } else {
                    measurements.last().attachAnchors(*measurements.last().anchors, at)
                }
                // After the third anchor, modes that wait for a finish block further taps.
                // Otherwise the shape is only shown by finishShape().
                if (measurements.last().anchors.size == 3 && currentMode.waitsForFinish()) {
                    pendingEnd = true
                }
            }
            // Release is not handled here, so an angle shape is never shown from this method.
            CaptureMode.ANGLE -> {
                if (isLastComplete()) {
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (at == null) {
                    measurements.last().addPoint(origin)
                } else {
                    measurements.last()
                        .attachAnchors(*measurements.last().anchors, at)}
                }
            // Null taps are ignored in this mode. The tap sets both anchors to the same point and
            // always waits for finishShape() to complete the circle.
            CaptureMode.HEIGHT -> {
                // add new measure object to measurements list
                if (at != null) {
                    if (isLastComplete()) {
                        createShape()
                    }
                    measurements.last().setAnchors(at, at)
                    pendingEnd = true
                }
            }
            CaptureMode.CIRCLE,
            CaptureMode.CYLINDER -> {
                // add new measure object to measurements list
                if (isLastComplete()) {
                    if (at != null) createShape()
                    else return
                }
                if (at != null) measurements.last().attachAnchors(*measurements.last().anchors, at)
                else measurements.last().addPoint(origin)
                // mark line as done when two anchors were passed
                if (measurements.last().anchors.size == 2
                    && currentMode.waitsForFinish()){
                    pendingEnd = true
                    return
                }
                if (measurements.last().anchors.size == 2){
                    measurements.last().show()
                }
            }
            CaptureMode.WALL,
            CaptureMode.CURVED_WALL -> {
                // check if this is a new measurement
                if (isLastComplete()) {
                    if (at == null) return
                    // add new measure object to measurements list
                    createShape()
                }
                if (at == null && !release) {
                    measurements.last().addPoint(origin)
                    return
                }
                // On release the preview point collapses onto the last placed anchor, and the
                // shape waits for finishShape().
                if (release) {
                    // preview collapses onto the last placed anchor until the shape is finished
                    measurements.last().addPoint(measurements.last().anchors.last().worldPosition)
                    pendingEnd = true
                    return
                }
                measurements.last().attachAnchors(*measurements.last().anchors, at!!)
            }
        }
    }
}
