/*
 * Finishes a PixelCopy screenshot into a caller-supplied bitmap, and caseId picks what happens
 * next. Case 0 hands a successful copy to CaptureThumbnailTask and logs failures. Any other id
 * first shows the bitmap in the preview, then runs DelayedThumbnailTask, or shows a toast on
 * failure.
 */
package app.actions

import android.graphics.Bitmap
import android.view.PixelCopy
import android.view.View
import android.widget.Toast
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.launch
import com.mineto.belrilia.R

class CapturePixelCopyListener(
    val activity: MeasureActivity,
    val bitmap: Bitmap,
    val caseId: Int
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(result: Int) {
        when (caseId) {
            0 -> {
                if (result == PixelCopy.SUCCESS) {
                    // The bitmap holds the copied pixels only when result is SUCCESS, so the task
                    // starts only on that path, on the activity's uiScope.
                    activity.uiScope.launch {
                        CaptureThumbnailTask(activity, bitmap).run()
                    }
                } else {
                    AnalyticsLogger.logMessage("PixelCopy failed: $result", "CaptureThumbnail")
                }
            }
            else -> {
                if (result == PixelCopy.SUCCESS) {
                    activity.binding.previewImage.setImageBitmap(bitmap)
                    activity.binding.placeholder.visibility = View.GONE
                    activity.uiScope.launch {
                        DelayedThumbnailTask(activity, bitmap).run()
                    }
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.screenshot_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
