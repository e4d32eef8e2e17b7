/*
 * Re-checks expiration status for every value the myLensState flow emits.
 */
package app.export

internal suspend fun ProjectViewModel.expirationStateCollector() {
    dataRepository.myLensState.collect { date ->
        checkExpirationStatus(date)
    }
}
