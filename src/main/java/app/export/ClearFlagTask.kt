/*
 * When run, writes false under the notification settings key through updateState, passing the
 * holder's current payload.
 */
package app.export

import app.prefs.AppPreferences

internal class ClearFlagTask(private val viewModel: MeasureViewModel) {

    internal suspend fun run() {
        this.viewModel.getHolder().updateState(
            this.viewModel.getHolder().payload,
            AppPreferences.Companion.getNotificationSettingsKey(),
            false
        )
    }

}
