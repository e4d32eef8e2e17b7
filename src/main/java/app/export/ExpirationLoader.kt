/*
 * Re-checks expiration status for every date the myLens flow emits.
 */
package app.export

@Suppress("UNCHECKED_CAST")
internal suspend fun ProjectViewModel.expirationLoader() {
    dataRepository.myLens.collect { date ->
        checkExpirationStatus(date)
    }
}
