/*
 * Keeps a stored flag in step with the main state: true while its main count is above zero, else
 * false; a newer emission cancels a pending write.
 */
package app.export

import app.prefs.AppPreferences
import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST")
internal suspend fun ProjectViewModel.expirationCollector() {
    dataRepository.mainState.collectLatest {
        val flagVis = (it.main > 0)
        dataRepository.updateFlag(key = AppPreferences.newFlag, value = flagVis)
    }
}
