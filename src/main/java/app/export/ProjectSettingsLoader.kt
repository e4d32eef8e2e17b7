/*
 * Replaces the whole UI state on each tutorial key, with its flag true only while the key equals
 * the ring-tutorial key.
 */
package app.export

import app.prefs.AppPreferences
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

@Suppress("UNCHECKED_CAST")
private suspend fun SettingsViewModel.projectSettingsLoader() {
    dataRepository.tutorialKeyPref.collectLatest { key->
        val shouldVis = key == AppPreferences.ringTutorialKey
        _uiState.update { ToolsUiState(shouldVis) }
    }
}
