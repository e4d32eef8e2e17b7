/*
 * Hands a captured frame bitmap to the view model, which saves it as a thumbnail with the mode
 * manager on the IO dispatcher.
 */
package app.actions

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CaptureThumbnailTask(
    private val activity: MeasureActivity,
    private val frameBitmap: Bitmap
) {
    /**
     * Returns as soon as the job starts. The save runs in the view model's scope, so it can
     * outlive the caller but not the view model.
     */
    suspend fun run() {
        try {
            val viewModel = activity.viewModel
            val modeManager = activity.modeManager
            val applicationContext = activity.applicationContext
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.saveThumbnail(modeManager, applicationContext, frameBitmap)
            }
        } catch (e: Exception) {
            AnalyticsLogger.logMessage("Error deleting project: ${e.message}", "CaptureThumbnail")
        }
    }
}
