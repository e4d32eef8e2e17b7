/*
 * Stores the given flag as the holder's premium state. When the flag is true, it also cancels all
 * WorkManager work and resets the stored preferences.
 */
package app.export

import app.ruler.core.OneDimensionalBarcodeWriter
import androidx.work.WorkManager

internal class ResetTimerTask(
    private val dataHolder: ProjectViewModel,
    private val cancelWork: Boolean
) {

    internal suspend fun run() {
        this.dataHolder.getHolder().setPremium(this.cancelWork)

        if (this.cancelWork) {
            WorkManager.getInstance(this.dataHolder.getApplication()).cancelAllWork()

            // Throws if the shared prefs have not been initialized yet.
            val sharedPrefs = OneDimensionalBarcodeWriter.prefs!!
            // The editor applies clear() before the puts, so every other key is removed and
            // timer_end is left at 0.
            sharedPrefs.edit().putLong("timer_end", 0).clear().apply()
        }
    }

}
