package app.export

import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST")
private suspend fun ProjectViewModel.expirationCollector() {
    dataRepository.mainState.collectLatest {
        // The flag is true only when main is positive; zero or negative clears it.
        val flagVis = (it.main > 0)
        dataRepository.updateFlag(key = DataRepository.newFlag, value = flagVis)
    }
}
