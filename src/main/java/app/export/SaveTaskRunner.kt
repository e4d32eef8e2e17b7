/*
 * Collects the holder's settings flow and runs a PrefsLoader for each emission. collectLatest
 * cancels an unfinished run as soon as newer settings arrive.
 */
package app.export

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class SaveTaskRunner(private val dataHolder: ProjectViewModel) {

    internal suspend fun run(scope: CoroutineScope) {
        val settingsFlow = this.dataHolder.getHolder().getSettingsFlow()

        settingsFlow.collectLatest { prefs -> PrefsLoader(scope, dataHolder).run(prefs) }
    }

}
