/*
 * Re-checks expiration status for every value the history flow emits.
 */
package app.export

internal suspend fun ProjectViewModel.expirationHistoryCollector() {
    dataRepository.myLens_history.collect { date ->

        checkExpirationStatus(date)

    }
}
