/*
 * Finishes a recording: after short pauses it resets the preview, saves the captured video from
 * the view model's scope and logs how long the recording ran.
 */
package app.actions

import androidx.lifecycle.viewModelScope
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MeasureRecordingFinisher(
    private val activity: MeasureActivity
) {

    suspend fun run() {
        delay(100)

        MeasureActivity.resetPreviewView(activity)

        delay(700)

        val viewModel = activity.viewModel
        // viewModelScope keeps the save running on IO even if the activity goes away, and this
        // method does not wait for it to finish.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val displayLabel = viewModel.getCapturedDisplayLabel()

            viewModel.saveCapturedVideoToStorage(
                cacheFile = viewModel.getCapturedVideoFile(),
                displayName = "Capture_${viewModel.getModeDisplayName()}_${displayLabel}.mp4"
            )
        }

        // Integer division truncates, so 4,500 ms since recordElapsed is logged as 4.
        val elapsedSeconds =
            (System.currentTimeMillis() - activity.recordElapsed) / 1000

        AnalyticsLogger.logAnalyticsEvent(
            event = "screen_recorded",
            params = mapOf(
                "time" to elapsedSeconds
            )
        )
    }
}
