/*
 * Each frame, updatePlacement hit-tests a screen point, moves a cursor node to the first result
 * that passes the per-trackable checks, and scales and turns the cursor to match that hit. A small
 * highlight node under the cursor is reparented onto a nearby tracked anchor from
 * MeasureController, and moved back under the cursor when the hit leaves it. Unless the highlight
 * is only sliding near its anchor, each accepted hit sets the controller's origin and calls
 * handleTap. The cursor is added to the scene on the first accepted hit, and state such as
 * snapped, preferPlanes and lastHit carries over between calls.
 */
package app.placement

import app.common.toPosition
import app.ruler.core.OneDimensionalBarcodeWriter
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import android.graphics.Point
import com.google.ar.core.DepthPoint
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.rendering.CameraStream
import com.google.ar.sceneform.rendering.Material
import kotlin.math.sqrt
import app.paywall.AnalyticsLogger

class HitTestController(
    val sceneView: ArSceneView,
    val modeManager: MeasureController,
    markerMaterial: Material,
) {
    /**
     * Kept out of the scene until the first accepted hit; sceneAttached records that it has been
     * added.
     */
    val cursorNode: Node = Node()
    /**
     * Parented to cursorNode, or to an anchor while snapped is true.
     */
    val highlightNode: Node = Node()
    /**
     * Holds the last accepted hit and keeps it through frames in which no result is accepted.
     */
    var lastHit: HitResult? = null
    var hitCount: Int = 0
    var hasHit: Boolean = false
    /**
     * Set true by an accepted plane hit and false by a tracked depth point or an accepted point.
     * It keeps its old value when no result reaches those checks.
     */
    var preferPlanes: Boolean = false
    var ready: Boolean = false
    var snapped: Boolean = false
    var sceneAttached: Boolean = false

    /**
     * Integer division, so a 1081 by 2341 view gives the point (540, 1170).
     */
    val screenCentrePoint: Point
        get() = Point(sceneView.width / 2, sceneView.height / 2)

    init {
        highlightNode.setRenderable(OneDimensionalBarcodeWriter.buildArcMesh(0.012f, markerMaterial, 0.012f, 0f))
        cursorNode.setRenderable(OneDimensionalBarcodeWriter.buildArcMesh(0.05f, markerMaterial, 0.008f, 5f))
        // As a child, the highlight takes on the cursor's position, scale and rotation until it is
        // reparented to an anchor.
        cursorNode.addChild(highlightNode)
        val planeRenderer = sceneView.planeRenderer
        // Detected planes are not drawn, but planes are still found.
        planeRenderer.isVisible = false
        sceneView.planeRenderer.isEnabled = true
        val cameraStream = sceneView.cameraStream
        // Virtual nodes can now be hidden behind real surfaces that ARCore measures with depth.
        cameraStream.depthOcclusionMode = CameraStream.DepthOcclusionMode.DEPTH_OCCLUSION_ENABLED
    }

    /**
     * Returns true as soon as one result is accepted, and false when none is. At most one hit is
     * handled per call, because every accepted path returns.
     */
    fun updatePlacement(frame: Frame, point: Point): Boolean {
        hitCount = 0
        hasHit = false
        val cameraPose = frame.camera.pose
        // ARCore orders hit results by distance from the camera, so the accepted hit is the
        // nearest one that passes the checks.
        val hitResults = frame.hitTest(point.x.toFloat(), point.y.toFloat())
        for (hit: HitResult in hitResults) {
            val trackable = hit.trackable
            val isValidHit = when (trackable) {
                is Plane -> {
                    val validPlane = trackable.isPoseInPolygon(hit.hitPose) &&
                            trackable.trackingState == TrackingState.TRACKING
                    if (validPlane) preferPlanes = true
                    validPlane
                }

                is DepthPoint -> {
                    val tracking = trackable.trackingState == TrackingState.TRACKING
                    if (tracking) preferPlanes = false
                    // preferPlanes is cleared for any tracked depth point, even when the current
                    // mode requires a plane and the hit is rejected.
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
                // The guard keeps the cursor from being added to the scene a second time on later
                // hits.
                if (!sceneAttached) {
                    sceneView.scene.addChild(cursorNode)
                    sceneAttached = true
                }

                val translation = hit.hitPose.translation
                val rotation = hit.hitPose.rotationQuaternion
                val cameraPosition = cameraPose.toPosition()
                val hitPosition = hit.hitPose.toPosition()

                val dx = cameraPosition.x - hitPosition.x
                val dy = cameraPosition.y - hitPosition.y
                val dz = cameraPosition.z - hitPosition.z

                // Distance from the camera to the hit, in ARCore's metres.
                val distanceToCamera = sqrt(dz * dz + (dy * dy + dx * dx))
                val clampedDistance = minOf(distanceToCamera, 1.0f)
                // With the distance capped at 1, a hit 0.6 away gives scale 0.75, and a hit 2.0
                // away gives the largest scale, 1.25.
                val scale = 1.25f * clampedDistance
                cursorNode.setLocalScale(Vector3(scale, scale, scale))
                cursorNode.setLocalPosition(Vector3(translation[0], translation[1], translation[2]))

                // ARCore's rotationQuaternion is ordered x, y, z, w, which matches this
                // constructor.
                val modelQuaternion = Quaternion(
                    rotation[0], rotation[1], rotation[2], rotation[3]
                )
                cursorNode.localRotation = modelQuaternion
                // The hit as seen from the highlight's parent, the snapped anchor while snapped.
                val offset = Vector3.subtract(
                    hit.hitPose.toPosition(),
                    highlightNode.parent!!.worldPosition
                )
                // While snapped and offset.length() is under 0.045, only the highlight moves; origin
                // and handleTap are skipped for this frame.
                if (snapped && offset.length() < 0.045f) {
                    // The cursor has already moved to the new hit, so only the highlight's offset
                    // from the anchor changes here.
                    highlightNode.setLocalPosition(offset)
                    return true
                }
                // Picks the first tracked anchor whose distance to the hit is under 0.02.
                val closeAnchor = modeManager.getTrackedAnchors().find { anchor ->
                    Vector3.subtract(anchor.worldPosition, hit.hitPose.toPosition()).length() < 0.02f
                }
                // Snapping needs an anchor within 0.02, but a snap is held until the hit is at
                // least 0.045 away. So a hit 0.03 from the anchor keeps an existing snap but does
                // not start a new one.
                if (!snapped && closeAnchor != null) {
                    try {
                        // If this call throws, snapped stays false and the exception is recorded
                        // instead of propagating.
                        sceneView.performHapticFeedback(4)
                        snapped = true
                        highlightNode.setParent(closeAnchor)
                    } catch (e: Exception) {
                        AnalyticsLogger.recordException(e)
                    }
                } else if (snapped && closeAnchor == null) {
                    // Leaving snap puts the highlight back under the cursor with a default
                    // zero position.
                    snapped = false
                    highlightNode.setParent(cursorNode)
                    highlightNode.setLocalPosition(Vector3())
                }
                // Reached on every accepted hit that did not take the early return, whether it
                // snapped, released or stayed the same.
                modeManager.origin = hit.hitPose.toPosition()
                modeManager.handleTap(null, false)
                return hasHit
            }
        }
        // Only reached when no result was accepted, so the value here is false.
        return hasHit
    }
}
