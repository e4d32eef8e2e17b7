/*
 * When run, writes true under the settings anim key through updateState, passing the holder's
 * current payload.
 */
package app.export

import app.prefs.AppPreferences

internal class SetTrueFlagTask(private val dataHolder: ProjectViewModel) {

    internal suspend fun run() {
        dataHolder.getHolder().updateState(
            dataHolder.getHolder().getPayload(),
            AppPreferences.Companion.getSettingsAnimKey(),
            true
        )
    }

}
