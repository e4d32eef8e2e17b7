/*
 * When run, writes true under the claim system key through updateState, passing the holder's
 * current payload.
 */
package app.export

import app.prefs.AppPreferences

internal class EnableFlagTask(private val dataHolder: ProjectViewModel) {

    internal suspend fun run() {
        this.dataHolder.getHolder().updateState(
            this.dataHolder.getHolder().getPayload(),
            AppPreferences.Companion.getClaimSystemKey(),
            true
        )
    }

}
