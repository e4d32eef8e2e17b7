/*
 * Resets the activity's preview, then compresses a precomputed bitmap as a thumbnail on the IO
 * dispatcher.
 */
package app.actions

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DelayedThumbnailTask(
    private val activity: MeasureActivity,
    private val preComputed: Bitmap
) {
    suspend fun run() {
        // Waits 100 ms before the preview reset and 700 ms after it, about 800 ms in all.
        // Cancelling the caller during either delay means nothing is compressed.
        kotlinx.coroutines.delay(100)

        MeasureActivity.resetPreviewView(activity)

        kotlinx.coroutines.delay(700)

        val viewModel = activity.viewModel
        val applicationContext = activity.applicationContext
        val modeManager = activity.modeManager
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.compressThumbnail(
                controller = modeManager,
                context = applicationContext,
                bitmap = preComputed
            )
        }
    }
}
