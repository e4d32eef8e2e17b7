package app.placement

import E7.f_2
import android.graphics.Point
import com.google.ar.core.DepthPoint
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.rendering.Z_2
import com.google.ar.sceneform.rendering.w_2
import kotlin.math.sqrt
import app.paywall.AnalyticsLogger
import r4.e_2

class HitTestController(
    val sceneView: ArSceneView,
    val modeManager: MeasureController,
    markerMaterial: w_2,
) {
    val cursorNode: f_2 = f_2()
    val highlightNode: f_2 = f_2()
    var lastHit: HitResult? = null
    var hitCount: Int = 0
    var hasHit: Boolean = false
    var preferPlanes: Boolean = false
    var ready: Boolean = false
    var snapped: Boolean = false
    var sceneAttached: Boolean = false

    val screenCentrePoint: Point
        get() = Point(sceneView.width / 2, sceneView.height / 2)

    init {
        highlightNode.r(ed.d_2.m(0.012f, markerMaterial, 0.012f, 0f))
        cursorNode.r(ed.d_2.m(0.05f, markerMaterial, 0.008f, 5f))
        cursorNode.b(highlightNode)
        val planeRenderer = sceneView.planeRenderer
        // Visibility is switched off once, and e() is called only for planes whose flag actually
        // changes.
        if (planeRenderer.h) {
            planeRenderer.h = false
            for (plane: Z_2 in planeRenderer.b.values) {
                if (plane.f != planeRenderer.h) {
                    plane.f = planeRenderer.h
                    plane.e()
                }
            }
        }
        sceneView.planeRenderer.b(true)
        val cameraStream = sceneView.cameraStream
        cameraStream.c(2)
    }

    /**
     * Returns after the first valid hit; ARCore orders hit results nearest first. With no valid
     * hit, hasHit ends false.
     */
    fun updatePlacement(frame: Frame, point: Point): Boolean {
        hitCount = 0
        hasHit = false
        val cameraPose = frame.camera.pose
        val hitResults = frame.hitTest(point.x.toFloat(), point.y.toFloat())
        for (hit: HitResult in hitResults) {
            val trackable = hit.trackable
            val isValidHit = when (trackable) {
                is Plane -> {
                    val validPlane = trackable.isPoseInPolygon(hit.hitPose) &&
                            trackable.trackingState == TrackingState.TRACKING
                    // preferPlanes follows the latest tracked hit of any kind, including a depth
                    // point that is then rejected.
                    if (validPlane) preferPlanes = true
                    validPlane
                }

                is DepthPoint -> {
                    val tracking = trackable.trackingState == TrackingState.TRACKING
                    if (tracking) preferPlanes = false
                    // A tracked depth point is still rejected while the current mode requires a
                    // plane.
                    tracking && !modeManager.currentMode.requiresPlane()
                }

                is com.google.ar.core.Point -> {
                    val validPoint =
                        trackable.orientationMode == com.google.ar.core.Point.OrientationMode.ESTIMATED_SURFACE_NORMAL &&
                                trackable.trackingState == TrackingState.TRACKING
                    if (validPoint) preferPlanes = false
                    validPoint
                }

                else -> false
            }
            hasHit = isValidHit

            if (isValidHit) {
                lastHit = hit
                // The cursor is added to the scene only once, on the first valid hit.
                if (!sceneAttached) {
                    sceneView.scene.b(cursorNode)
                    sceneAttached = true
                }

                val translation = hit.hitPose.translation
                val rotation = hit.hitPose.rotationQuaternion
                val cameraPosition = e_2.w(cameraPose)
                val hitPosition = e_2.w(hit.hitPose)

                val dx = cameraPosition.a - hitPosition.a
                val dy = cameraPosition.b - hitPosition.b
                val dz = cameraPosition.c - hitPosition.c

                val distanceToCamera = sqrt(dz * dz + (dy * dy + dx * dx))
                // ARCore distances are in metres; the cursor grows with distance up to 1 m, e.g.
                // 0.4 m gives 0.5 and 3 m gives 1.25.
                val clampedDistance = minOf(distanceToCamera, 1.0f)
                val scale = 1.25f * clampedDistance
                cursorNode.p(I7.c_2(scale, scale, scale))
                cursorNode.o(I7.c_2(translation[0], translation[1], translation[2]))

                val modelQuaternion = I7.b(
                    rotation[0], rotation[1], rotation[2], rotation[3]
                )
                cursorNode.k.i(modelQuaternion)
                cursorNode.l(1 + 2 + 4 + 8 + 16 + 32, cursorNode)
                val offset = I7.c_2.m(
                    e_2.w(hit.hitPose),
                    e_2.w(cameraPose)
                )
                // While snapped and offset.g() is under 0.045, only the highlight moves; origin
                // and handleTap are skipped for this frame.
                if (snapped && offset.g() < 0.045f) {
                    highlightNode.o(offset)
                    return true
                }
                // Picks the first tracked anchor whose g() distance to the hit is under 0.02.
                val closeAnchor = modeManager.getTrackedAnchors().find { anchor ->
                    I7.c_2.m(anchor.j(), e_2.w(hit.hitPose)).g() < 0.02f
                }
                if (!snapped && closeAnchor != null) {
                    // Haptic feedback comes first, so if it throws, snapped stays false and the
                    // highlight stays where it is.
                    try {
                        sceneView.performHapticFeedback(4)
                        snapped = true
                        highlightNode.q(closeAnchor)
                    } catch (e: Exception) {
                        AnalyticsLogger.recordException(e)
                    }
                } else if (snapped && closeAnchor == null) {
                    // Leaving snap puts the highlight back under the cursor with a default
                    // I7.c_2() position.
                    snapped = false
                    highlightNode.q(cursorNode)
                    highlightNode.o(I7.c_2())
                }
                // Every valid hit that is not an early snapped return updates origin and calls
                // handleTap with no tap.
                modeManager.origin = e_2.w(hit.hitPose)
                modeManager.handleTap(null, false)
                return hasHit
            }
        }
        return hasHit
    }
}
