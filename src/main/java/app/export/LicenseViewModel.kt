package app.export

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import javax.inject.Inject

@HiltViewModel
class LicenseViewModel @Inject constructor(
    internal val dataRepository: AppPreferences
) : ViewModel() {

    /**
     * The four flags are positional, so their order must match SplashUIState's constructor; the
     * date starts empty until the first issue date arrives.
     */
    private val _uiState = MutableStateFlow(SplashUIState("",false,false,true,true))
    val uiState: StateFlow<SplashUIState> = _uiState

    init {
        viewModelScope.launch {
            launch {
                // Each emitted issue date replaces only the date field; all other state is kept.
                dataRepository.issueDate.collect { date -> _uiState.update { it.copy(date = date) }

                }
            }
            // The children LaunchChildrenJob started: whether the intro has been gone through
            // (BooleanStateCollector) and whether the tutorial has been seen (ToggleTutorialJob).
            launch {
                dataRepository.activePref.collect { enabled -> _uiState.update { it.copy(isEnabled = enabled) } }
            }
            launch {
                dataRepository.ringTutorialPref.collect { enabled -> _uiState.update { it.copy(isTutorialDone = enabled) } }
            }
        }
    }




    /**
     * True only when the string parses as an ISO zoned date-time later than now; blank or
     * unparseable input returns false without calling updateExpiry.
     */
    fun isStillValid(expirationDate: String):Boolean{
        var isBefore = false
        try {
            if (expirationDate.isNotBlank()) {
                val formatter = DateTimeFormatter.ISO_ZONED_DATE_TIME
                val expirationTime = ZonedDateTime.parse(expirationDate, formatter)
                val now = ZonedDateTime.now()
                isBefore = now.isBefore(expirationTime)
                // updateExpiry runs in a coroutine, so it may finish after the result is returned.
                viewModelScope.launch {
                    updateExpiry(isBefore)
                }
            }
        } catch (e: DateTimeParseException) { }
        return isBefore

    }

    /** A licence (coupon) that is still valid makes the user an influencer. */
    suspend fun updateExpiry(isValid: Boolean) {
        dataRepository.setInfluencer(isValid)
    }
}

/**
 * The store's answer on the profile: it is kept as the user's premium flag, and a user who has not
 * paid is checked against the licence (coupon) date.
 */
suspend fun LicenseViewModel.checkLicense(isPremium: Boolean) {
    dataRepository.setPremium(isPremium)
    if (!isPremium) isStillValid(uiState.value.date)
}
