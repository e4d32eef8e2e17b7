/*
 * Stores the chosen mode under the mode key as an int, passing the holder's current payload to
 * updateState.
 */
package app.export

import app.prefs.AppPreferences
import modes.CaptureMode

internal class SetModeOptionTask(
    private val viewModel: MeasureViewModel,
    private val mode: CaptureMode
) {

    internal suspend fun run() {
        // The value is stored by position, so the second constant saves 1. SetFormatOptionTask
        // writes the same key.
        val intValue = this.mode.ordinal

        this.viewModel.getHolder().updateState(
            this.viewModel.getHolder().payload,
            AppPreferences.Companion.getModeKey(),
            intValue
        )
    }

}
