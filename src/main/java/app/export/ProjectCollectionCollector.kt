/*
 * When the mode preference becomes "add", loads recent projects and publishes them with loading
 * ended and a date built from zero; a newer mode cancels a running load.
 */
package app.export

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

@Suppress("UNCHECKED_CAST")
internal suspend fun ProjectViewModel.projectCollectionCollector() {
    dataRepository.modePref.collectLatest {
        if(it == "add"){
            val list = databaseFlow.value.getRecentProjects()
            _uiState.update { it.copy(isLoading = false,
                list = list,
                date = 0.toHexDate())
            }
        }
    }
}
