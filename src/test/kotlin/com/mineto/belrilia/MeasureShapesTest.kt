/*
 * Checks the numbers and geometry that MeasureController produces for each capture mode, with no
 * activity involved. The tap helper anchors points on the floor in this class's session, attaches
 * them to the scene view's scene and passes them to handleTap. Each test builds one controller per
 * mode, taps its corners and reads the results from the controller's measurements: segment labels,
 * overlay values and the rendered tube's vertices. Unit changes go through setDistanceUnit on the
 * same controller, so labels that already exist must update in place.
 */
package com.mineto.belrilia

import android.widget.TextView
import app.measure.shape.MeasureShape
import app.placement.MeasureController
import app.ui.LengthUnit
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Material
import com.mineto.belrilia.measure.ViewingDirection
import modes.CaptureMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import scene.MeasurePoint
import kotlin.math.abs

/** The shapes' own measures, placed on the stand-in's floor one metre below the camera. */
@RunWith(AppRunner::class)
class MeasureShapesTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own session
     * and scene view, and the anchors and scene nodes of one test never reach another.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val session = Session(context)
    private val sceneView = ArSceneView(context)

    /**
     * Every controller here starts in centimetres, which is why the first label reads in cm before
     * setDistanceUnit switches it.
     */
    private fun controller(mode: CaptureMode) = MeasureController(sceneView.scene, Material(), LengthUnit.CM, mode)

    private fun MeasureController.tap(x: Float, z: Float) {
        // The anchor sits at height −1 with an identity rotation, so every tap lands on the same
        // floor plane and only x and z differ between taps.
        val point = MeasurePoint(session.createAnchor(Pose(floatArrayOf(x, -1f, z), floatArrayOf(0f, 0f, 0f, 1f))))
        // The point is attached to the scene before handleTap receives it.
        point.attachToScene(sceneView.scene)
        handleTap(point)
    }

    /**
     * Only labels set to VISIBLE count, and each label's text comes from its first child, which
     * the cast requires to be a TextView.
     */
    private fun MeasureShape.shownLabels() =
        overlay.labels!!.filter { it.visibility == android.view.View.VISIBLE }.map { (it.getChildAt(0) as TextView).text.toString() }

    @Test
    fun lineLengthFollowsTheUnit() {
        val controller = controller(CaptureMode.LINE)
        controller.tap(0f, -1f)
        controller.tap(0.5f, -1f)
        val line = controller.measurements.single()
        assertTrue(line.visible)
        // Taps at x 0 and 0.5 are 0.5 m apart, shown as 50.00 cm; after the switch, 50 / 2.54 =
        // 19.685 rounds to 19.69 in.
        assertEquals("50.00 cm", line.segments.single().label!!.textView.text.toString())
        controller.setDistanceUnit(LengthUnit.INCH)
        assertEquals("19.69 in", line.segments.single().label!!.textView.text.toString())
        // The top-down plan's part that has text and a two-point line carries the same converted
        // label, so the plan follows the current unit as the scene does.
        assertEquals("19.69 in", controller.buildPlanParts(ViewingDirection.TOP).first { it.text != null && it.line.size == 2 }.text)
    }

    @Test
    fun rectangleAndPolygonOfTheSameFloorHaveTheSameArea() {
        val rectangle = controller(CaptureMode.RECTANGLE)
        rectangle.tap(0f, -1f)
        rectangle.tap(2f, -1f)
        rectangle.tap(2f, -2f)
        // Three taps fix a 2 m by 1 m base, and labelValues[1] holds its area in square metres, 2;
        // the visible label gives 2 × 10000 = 20000.00 cm².
        assertEquals(2f, rectangle.measurements.single().overlay.labelValues[1], 1e-4f)
        assertTrue(rectangle.measurements.single().shownLabels().contains("20000.00 cm²"))

        val polygon = controller(CaptureMode.POLYGON)
        listOf(0f to -1f, 2f to -1f, 2f to -2f, 0f to -2f).forEach { (x, z) -> polygon.tap(x, z) }
        // A polygon closes only on finishShape; its four corners trace the rectangle's floor and
        // must yield the same 2 m².
        polygon.finishShape()
        val shape = polygon.measurements.single()
        assertTrue(shape.visible)
        assertEquals(2f, shape.overlay.labelValues[1], 1e-4f)
    }

    @Test
    fun threePointsAtARightAngleShowNinetyDegreesAlongTheLegsAndTheArc() {
        val controller = controller(CaptureMode.ANGLE)
        // The middle tap at (0, −1) is the vertex: one leg runs 1 m along +x and the other 1 m
        // along −z, so the angle is 90°.
        controller.tap(1f, -1f)
        controller.tap(0f, -1f)
        controller.tap(0f, -2f)
        val angle = controller.measurements.single()
        assertEquals(listOf("90.00°"), angle.shownLabels())

        // The tube's path: each long step runs along a leg (x or z), none cuts across the angle.
        val centres = angle.rootNode.renderable!!.definition.vertices.chunked(12).map { ring ->
            ring.fold(Vector3()) { sum, v -> Vector3.add(sum, v.position) }.scaled(1f / 12)
        }
        // The mesh is read as rings of 12 vertices, each averaged to a centre. A step longer than
        // 1 cm between neighbouring centres that moves in both x and z would cut across the corner
        // rather than follow a leg.
        val crossing = centres.zipWithNext().map { (a, b) -> Vector3.subtract(b, a) }
            .filter { it.length() > 0.01f && abs(it.x) > 1e-3f && abs(it.z) > 1e-3f }
        assertEquals(emptyList<Vector3>(), crossing)
    }

    @Test
    fun aCuboidRaisedLabelsEachUprightEdgeAndAVolumeLoweredDropsItsRaisedEdges() {
        val corners = listOf(0f to -1f, 2f to -1f, 2f to -2f)
        val cuboid = controller(CaptureMode.CUBOID)
        corners.forEach { (x, z) -> cuboid.tap(x, z) }
        val box = cuboid.measurements.single()
        box.setHeight(0.5f)
        // Raised to 0.5 m the box has eight segments, and every segment after the first four must
        // carry a label.
        assertEquals(8, box.segments.size)
        assertTrue(box.segments.drop(4).all { it.label != null })

        val volume = controller(CaptureMode.VOLUME)
        corners.forEach { (x, z) -> volume.tap(x, z) }
        val shape = volume.measurements.single()
        shape.setHeight(0.5f)
        assertTrue(shape.segments.isNotEmpty())
        // Setting the height back to zero leaves the volume with no segments at all, where the
        // raised shape had some.
        shape.setHeight(0f)
        assertEquals(0, shape.segments.size)
    }
}
