/*
 * Keeps the paid-mode preview's state in one StateFlow that the screen collects; each change
 * copies the state, so unrelated fields survive.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** What the paid-mode preview shows besides its modes: the loader, the sheets, a message and the plan card. */
data class MeasureProUiState(
    val isLoading: Boolean = false,
    val showSubscriptionScreen: Boolean = false,
    val rewardEarned: Boolean = false,
    val showRewardSheet: Boolean = false,
    val userMessage: String? = null,
    val planTitle: String? = null,
    val planPrice: String? = null,
)

/** The paid-mode preview's ViewModel, built by the app's graph (SwitchingProvider). */
class MeasureProViewModel(val dataRepository: AppPreferences) : ViewModel() {
    val uiState = MutableStateFlow(MeasureProUiState())

    /** On each return to the screen: the loader shows while the screen's state is made anew. */
    suspend fun refresh() {
        // StateFlow conflates, so a collector slower than these two updates may see only isLoading
        // false.
        uiState.update { it.copy(isLoading = true) }
        uiState.update { it.copy(isLoading = false) }
    }

    /**
     * Resets one-shot fields, so a collector that starts again does not see the reward or the
     * message a second time.
     */
    fun clearReward() = uiState.update { it.copy(rewardEarned = false) }

    fun clearUserMessage() = uiState.update { it.copy(userMessage = null) }
}
