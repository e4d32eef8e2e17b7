/*
 * Deletes all shapes in the mode manager on the IO dispatcher, suspending the caller until
 * deletion finishes.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeasureLaunchTask(private val activity: MeasureActivity) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            activity.modeManager.deleteAllShapes()
        }
    }
}
