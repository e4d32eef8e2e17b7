/*
 * Holds a tools UI state whose single flag follows the tutorial key preference, true only while it
 * equals the ring-tutorial key. Collection starts in init and lasts as long as viewModelScope.
 */
package app.export

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    internal val dataRepository: AppPreferences
) : ViewModel() {

    /**
     * Starts false until the first preference value arrives; internal so extension functions in
     * this package can update it.
     */
    internal val _uiState = MutableStateFlow(ToolsUiState(false))
    /**
     * Returns the same flow read-only, so observers see every update made through the mutable one.
     */
    val uiState: StateFlow<ToolsUiState> get() = _uiState

    init {
        viewModelScope.launch {
            dataRepository.tutorialKeyPref.collectLatest {key->
                val shouldVis = (key == AppPreferences.ringTutorialKey)
                _uiState.update { ToolsUiState(shouldVis) }
            }
        }
    }




}
