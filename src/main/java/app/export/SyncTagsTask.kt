/*
 * Adds projectName to the tutorialsToNotShow set from the UI state and writes the result under
 * AppPreferences.tiltKey, then cancels the repository's job.
 */
package app.export

import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SyncTagsTask(
    private val repository: MeasureViewModel,
    private val projectName: String,
    private val scope: CoroutineScope
) {
    suspend fun run() {

        val currentTags = repository.uiState.value.tutorialsToNotShow

        // Stored set is not loaded yet; retry shortly.
        if (currentTags?.contains("not_initialized") == true) {
            // After 100 ms it hands off to syncTags again instead of writing.
            delay(100)
            repository.syncTags(projectName, scope)
            return
        }

        // A null set starts fresh with just projectName.
        val updatedTags = if (currentTags == null) {
            setOf(projectName)
        } else {
            currentTags + projectName
        }

        repository.baseHolder.updateState(
            repository.baseHolder.payload,
            AppPreferences.tiltKey,
            updatedTags
        )

        repository.job?.cancel()
    }
}
