package app.export

import app.ruler.core.SharedPrefsHolder
import androidx.work.WorkManager

internal class ResetTimerTask(
    private val dataHolder: ProjectViewModel,
    private val cancelWork: Boolean
) {

    internal suspend fun run() {
        this.dataHolder.getHolder().setPremium(this.cancelWork)

        if (this.cancelWork) {
            WorkManager.getInstance(this.dataHolder.getApp()).cancelAllWork()

            val sharedPrefs = SharedPrefsHolder.sharedPref
            // The editor applies clear() first, so only timer_end = 0 remains afterwards.
            sharedPrefs.edit().putLong("timer_end", 0).clear().apply()
        }
    }

}
