package app.actions

import android.view.View
import app.common.toPosition
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.DeadlineExceededException
import com.google.ar.core.exceptions.FatalException
import com.google.ar.core.exceptions.NotTrackingException
import com.mineto.belrilia.ui.MeasureActivity
import kotlin.math.pow

/**
 * Runs once per AR frame; the UI updates at the end run even when no frame is available.
 */
class ArFrameUpdater(private val activity: MeasureActivity) : E7.j_2 {

    override fun i() {
        val p = activity.arManager
        val frame = p.sceneView.arFrame

        if (frame != null) {
            // Recomputed every frame, so a lost track hides the crosshair on the same frame.
            p.hasHit = frame.camera.trackingState == TrackingState.TRACKING

            // Negative counts are warm-up frames that are skipped before hit testing starts
            if (p.hitCount < 0) {
                p.hitCount++
            } else if (p.hasHit && frame.camera.trackingState == TrackingState.TRACKING) {
                try {
                    p.updateHitTest(frame, p.getScreenCenter())
                } catch (e: NotTrackingException) {
                    p.hitCount = 0
                    p.hasTarget = false
                } catch (e: DeadlineExceededException) {
                    p.hitCount = 0
                    p.hasTarget = false
                } catch (e: FatalException) {
                    p.hitCount = 0
                    p.hasTarget = false
                }
            }
            val pose = frame.camera.pose
            val translation = pose.toPosition()
            val controller = p.modeManager
            val measurements = controller.measurements
            // Every measurement gets the camera translation each frame, even when no hit test ran.
            for (measurement in measurements) {
                measurement.setViewPosition(translation)
            }

            if (controller.pendingEnd) {
                val v =
                    translation.b - cc.k_2.K(cc.m_2.w0(measurements).nodes)
                        .j().b
                controller.snapDistance = v
            }
            // Reads the snapDistance written by the block above, so the two blocks must stay in
            // this order.
            if (controller.pendingEnd) {
                val cameraRotation = frame.camera.pose.rotationQuaternion
                val qCam = I7.b(
                    cameraRotation[0], cameraRotation[1], cameraRotation[2], cameraRotation[3]
                )
                val farPoint =
                    I7.b.f(qCam, I7.c_2(0f, 0f, -1f))
                val cameraY = cc.k_2.K(cc.m_2.w0(measurements).nodes)
                    .j().b
                val distanceDiff =
                    cameraY - farPoint.b
                val normalized =
                    distanceDiff * -controller.snapDistance
                val heightValue =
                    cc.C_2.i(normalized, 0f).toDouble().pow(1.5)
                        .toFloat()
                cc.m_2.w0(measurements)
                    .setHeight(heightValue)
            }
        }
        val requiresNoCam = !p.preferPlanes
        // Assigned only when the value differs, so an unchanged value is not written again each
        // frame.
        if (activity.isProcessing.value != requiresNoCam) {
            activity.isProcessing.value = requiresNoCam
        }

        // The crosshair and add button need both a tracked camera and an attached scene; otherwise
        // only the scan hint shows.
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
