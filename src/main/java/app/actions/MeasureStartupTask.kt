/*
 * Switches to the main thread and constructs a RecordingTimerUpdater for the activity there,
 * returning once that is done.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeasureStartupTask(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        withContext(Dispatchers.Main) {

            RecordingTimerUpdater(activity)
        }
    }
}
