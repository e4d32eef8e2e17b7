/*
 * Follows the stored issue date, ends loading, shows the date in the UI state and re-checks
 * expiration on every emission.
 */
package app.export

import kotlinx.coroutines.flow.update

@Suppress("UNCHECKED_CAST")
internal suspend fun ProjectViewModel.expirationFlowCollector() {
    dataRepository.issueDate.collect { date ->
        this._uiState.update { it.copy(isLoading = false, date = date, dateValue = date.toString()) }
        checkExpirationStatus(date)
    }
}
