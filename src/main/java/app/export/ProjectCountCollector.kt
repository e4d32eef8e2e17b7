/*
 * Resets the view model state for each mode the preference emits.
 */
package app.export

import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST")
private suspend fun MeasureViewModel.projectCountCollector() {
    dataRepository.modePref.collectLatest { mode ->
        resetState(mode = mode)

    }
}
