/*
 * Runs on every Sceneform frame to keep the measuring screen in step with the AR camera. Tracking
 * state feeds the controller's hasHit flag. A negative hitCount counts up through warm-up frames
 * before placement hit tests begin. The camera position goes into every measurement, and while an
 * end point is pending, camera height and direction set the last measurement's height. The
 * processing flag and the crosshair or scan-hint views are then synced.
 */
package app.actions

import android.view.View
import app.common.toPosition
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.DeadlineExceededException
import com.google.ar.core.exceptions.FatalException
import com.google.ar.core.exceptions.NotTrackingException
import com.mineto.belrilia.ui.MeasureActivity
import kotlin.math.pow

class ArFrameUpdater(private val activity: MeasureActivity) : Scene.OnUpdateListener {

    override fun onUpdate(frameTime: FrameTime) {
        val p = activity.measureController
        val frame = p.sceneView.arFrame

        if (frame != null) {
            // Set from tracking on every frame. A failed placement below can clear it again, and
            // with no frame it keeps its last value.
            p.hasHit = frame.camera.trackingState == TrackingState.TRACKING

            // Negative counts are warm-up frames that are skipped before hit testing starts
            if (p.hitCount < 0) {
                p.hitCount++
            } else if (p.hasHit && frame.camera.trackingState == TrackingState.TRACKING) {
                try {
                    p.updatePlacement(frame, p.screenCentrePoint)
                } catch (e: NotTrackingException) {
                    // Each of the three failures zeroes hitCount, so hit testing resumes next
                    // frame without a new warm-up, and hides the crosshair for this frame.
                    p.hitCount = 0
                    p.hasHit = false
                } catch (e: DeadlineExceededException) {
                    p.hitCount = 0
                    p.hasHit = false
                } catch (e: FatalException) {
                    p.hitCount = 0
                    p.hasHit = false
                }
            }
            val pose = frame.camera.pose
            val translation = pose.toPosition()
            val controller = p.modeManager
            val measurements = controller.measurements
            for (measurement in measurements) {
                measurement.viewPosition = translation
            }

            // Camera height above the last measurement's first node: camera y 1.4 and node y 0.2
            // give 1.2. last() and first() throw unless there is at least one measurement with a
            // node.
            if (controller.pendingEnd) {
                val v =
                    translation.y - measurements.last().nodes.first()
                        .worldPosition.y
                controller.snapDistance = v
            }
            if (controller.pendingEnd) {
                val cameraRotation = frame.camera.pose.rotationQuaternion
                val qCam = Quaternion(
                    cameraRotation[0], cameraRotation[1], cameraRotation[2], cameraRotation[3]
                )
                val farPoint =
                    Quaternion.rotateVector(qCam, Vector3(0f, 0f, -1f))
                val baseY = measurements.last().nodes.first()
                    .worldPosition.y
                // With snapDistance 1.2, baseY 0 and a forward y of 0.5, this is -0.5, normalized
                // is 0.6 and the height is 0.6^1.5 ≈ 0.46. A forward y of -0.5 gives -0.6, which
                // is clamped to 0.
                val distanceDiff =
                    baseY - farPoint.y
                val normalized =
                    distanceDiff * -controller.snapDistance
                val heightValue =
                    normalized.coerceAtLeast(0f).toDouble().pow(1.5)
                        .toFloat()
                measurements.last()
                    .setHeight(heightValue)
            }
        }
        val processing = !p.preferPlanes
        // Written only when it changes, so an unchanged state isn't set again every frame.
        if (activity.isProcessing.value != processing) {
            activity.isProcessing.value = processing
        }

        // hasHit may be left over from an earlier frame when this frame was null.
        if (p.hasHit && p.sceneAttached) {
            activity.binding.crosshair.visibility = View.VISIBLE
            activity.binding.addButton.visibility = View.VISIBLE
            activity.binding.scanHint.visibility = View.GONE
        }else {
            activity.binding.crosshair.visibility = View.GONE
            activity.binding.addButton.visibility = View.GONE
            activity.binding.scanHint.visibility = View.VISIBLE
        }
    }

}
