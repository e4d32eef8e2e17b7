/*
 * Puts the given expiration string into the UI state, then checks whether that moment is still in
 * the future and stores the answer as the influencer setting.
 */
package app.export

import kotlinx.coroutines.flow.update
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

@Suppress("UNCHECKED_CAST")
internal suspend fun ProjectViewModel.expirationDateChecker(expirationDateString: String) {
    _uiState.update { it.copy( date = expirationDateString) }
    // Blank or unparsable input leaves this false, so the influencer setting is cleared; an expiry
    // of yesterday also gives false.
    var isBefore = false
    try {
        if (expirationDateString.isNotBlank()) {
            val formatter = DateTimeFormatter.ISO_ZONED_DATE_TIME
            val expirationDate = ZonedDateTime.parse(expirationDateString, formatter)
            val now = ZonedDateTime.now()
            isBefore = now.isBefore(expirationDate)
            // Runs only after a successful parse, so blank or invalid strings skip it.
            setExpired(isBefore)

        }
    } catch (e: DateTimeParseException) { /* ignore invalid */ }
    dataRepository.setInfluencer(isBefore)

    println("date*****" + expirationDateString)
}
