/*
 * Writes projectId under AppPreferences.reviewCountKey via the state holder's updateState, passing
 * the holder's own payload.
 */
package app.export

import app.prefs.AppPreferences

class DeleteProjectTask(
    private val repository: MeasureViewModel,
    private val projectId: Int
) {
    suspend fun run() {
        repository.baseHolder.updateState(
            repository.baseHolder.payload,
            AppPreferences.reviewCountKey,
            projectId
        )
    }
}
