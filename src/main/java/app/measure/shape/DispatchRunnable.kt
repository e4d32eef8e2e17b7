/*
 * Runs deferred work chosen by an integer code: code 0 spreads an array of MeasurePoint into
 * MeasureShape.setAnchors, and code 14 waits for a camera-provider future, then binds a
 * back-camera preview to a CompassActivity; any other code does nothing.
 */
package app.measure.shape

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.mineto.belrilia.tools.CompassActivity
import scene.MeasurePoint

/**
 * Runs one of several deferred tasks, selected by [taskId], on [target] with [argument].
 */
class DispatchRunnable(val target: Any?, val argument: Any?, val taskId: Int) : Runnable {
    override fun run() {
         // Casts depend only on taskId, so a target or argument of another type throws
         // ClassCastException.
         when(taskId) {
             0 -> {
                 val meas = target as MeasureShape
                 val pts = argument as Array<out MeasurePoint>
                 meas.setAnchors(*pts)
             }
             14 -> {
                         // get() blocks the calling thread until the future completes.
                         val cameraManager = (target as ListenableFuture<*>).get() as ProcessCameraProvider
                         val builder = Preview.Builder().build()
                         val ui = argument as CompassActivity
                         builder.setSurfaceProvider(ui.binding.previewView.surfaceProvider)
                         val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                         try {
                             // Clearing earlier bindings first leaves this preview as the only
                             // bound use case.
                             cameraManager.unbindAll()
                             cameraManager.bindToLifecycle(ui, cameraSelector, builder)
                         } catch (exc: Exception) {
                             // A binding failure is only printed, leaving the preview unbound.
                             exc.printStackTrace()
                         }
                     }

         }

    }

}
