/*
 * Starts a video recording of the AR measuring scene on a long press. When no recording is
 * running, it marks the activity as recording, switches to the recording layout, builds a
 * MediaRecorder writing an H.264 MP4 to a temporary file under the app's external files folder,
 * then mirrors the scene renderer onto the recorder's input surface before starting. A failed
 * prepare undoes the setup and returns early; every other press, even during a recording, also
 * launches EnableOptionTask in the view model's scope and consumes the event.
 */
package app.actions

import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import android.view.Surface
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.paywall.AnalyticsLogger
import app.export.EnableOptionTask
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

class VideoRecordLongClickListener(val activity: MeasureActivity) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // A press during a recording skips all setup, so this listener never creates a second
        // recorder while one runs.
        if (!activity.isRecording) {
            activity.isRecording = true
            // elapsedRealtime is monotonic and suits measuring duration; recordElapsed holds
            // wall-clock milliseconds instead.
            activity.recordStartTime = SystemClock.elapsedRealtime()
            activity.recordElapsed = System.currentTimeMillis()

            // UI Update
            activity.binding.recordingLayout.visibility = View.VISIBLE
            activity.binding.captureButton.visibility = View.GONE
            activity.binding.progressBar.visibility = View.VISIBLE
            // The limit is truncated to Int for the bar's maximum, e.g. 30.7 becomes 30.
            activity.binding.progressBar.max = activity.recordDurationLimit.toInt()
            activity.binding.recordLabel.visibility = View.VISIBLE
            activity.binding.recordLabel.text = activity.getString(R.string.holdreadtorecord)

            // Setup Recorder
            activity.mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(activity)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }

            val viewModel = activity.viewModel
            val applicationContext = activity.applicationContext
            val recorder = activity.mediaRecorder!!
            var arSurface: Surface? = null

            val folder = File(applicationContext.getExternalFilesDir(null), "SmartRuler")
            if (!folder.exists()) {
                folder.mkdirs()
            }
            viewModel.tempVideoPath = folder.absolutePath + "/" + System.currentTimeMillis() + "_temp.mp4"
            // The recorder writes only the temporary MP4; the .enc path is just stored on the view
            // model here.
            viewModel.encryptedVideoFilePath = folder.absolutePath + "/" + System.currentTimeMillis() + ".enc"
            // MediaRecorder needs this order: video source, then output format, then file and
            // encoder, then size and rates, with prepare before getSurface and start.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setOutputFile(viewModel.tempVideoPath)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // 10,000,000 bits per second is 10 Mbps.
            recorder.setVideoEncodingBitRate(10000000)
            recorder.setVideoFrameRate(30)
            // Screens at or below 320 dpi record at 720x1080; denser screens record at 1080x1920.
            if (applicationContext.resources.displayMetrics.densityDpi <= 320) {
                recorder.setVideoSize(720, 1080)
            } else {
                recorder.setVideoSize(1080, 1920)
            }
            // A failed prepare is logged and shown as a short toast; nothing records, so the recorder
            // goes and the screen is as it was before the press.
            try {
                recorder.prepare()
            } catch (e: IOException) {
                AnalyticsLogger.recordException(e)
                Toast.makeText(applicationContext, applicationContext.getString(R.string.recorder_prepare_failed), Toast.LENGTH_SHORT).show()
                recorder.release()
                activity.mediaRecorder = null
                activity.isRecording = false
                activity.binding.recordingLayout.visibility = View.GONE
                activity.binding.captureButton.visibility = View.VISIBLE
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.recordLabel.visibility = View.GONE
                return true
            }

            // Mirror the AR scene onto the recorder's input surface
            val sceneView = activity.measureFragment!!.sceneView
            if (sceneView != null) {
                arSurface = activity.mediaRecorder!!.getSurface()
                val width = sceneView.width
                val height = sceneView.height
                val renderer = sceneView.renderer
                if (renderer != null) {
                    // Mirrors the whole view, from 0,0 to its current width and height.
                    renderer.startMirroring(arSurface, 0, 0, width, height)
                }
            }

            activity.mediaRecorder?.start()
            activity.uiScope.launch { MeasureStartupTask(activity).run() }
        }

        val viewModel = activity.viewModel
        // Also runs for presses that arrive while a recording is already going.
        viewModel.viewModelScope.launch { EnableOptionTask(viewModel).run() }
        return true
    }
}
