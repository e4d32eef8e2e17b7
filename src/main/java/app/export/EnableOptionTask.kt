/*
 * When run, writes true under the unit settings key through updateState, passing the holder's
 * current payload.
 */
package app.export

import app.prefs.AppPreferences

internal class EnableOptionTask(private val viewModel: MeasureViewModel) {

    internal suspend fun run() {
        this.viewModel.getHolder().updateState(
            this.viewModel.getHolder().payload,
            AppPreferences.Companion.getUnitSettingsKey(),
            true
        )
    }

}
