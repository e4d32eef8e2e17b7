/*
 * Exposes the premium flag as UI state: it starts as premium true, then each value that
 * premiumPref emits replaces it until the view model is cleared.
 */
package app.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SubscriptionViewModel(
    val dataRepository: AppPreferences
) : ViewModel() {
    val uiState = MutableStateFlow(SubscriptionUiState(true))

    init {
        viewModelScope.launch {
            dataRepository.premiumPref.collect { premium ->
                uiState.value = SubscriptionUiState(premium)
            }
        }
    }
}
