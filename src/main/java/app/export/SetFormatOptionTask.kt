/*
 * Stores the chosen capture format under the mode key as an int, passing the holder's current
 * payload to updateState.
 */
package app.export

import app.prefs.AppPreferences
import capture.CaptureMode

internal class SetFormatOptionTask(
    private val dataHolder: ProjectViewModel,
    private val format: CaptureMode
) {

    internal suspend fun run() {
        // The ordinal follows declaration order, so the first constant stores 0, and reordering
        // the enum changes what stored values mean.
        val intValue = this.format.ordinal
        this.dataHolder.getHolder().updateState(
            this.dataHolder.getHolder().getPayload(),
            AppPreferences.Companion.getModeKey(),
            intValue
        )
    }

}
