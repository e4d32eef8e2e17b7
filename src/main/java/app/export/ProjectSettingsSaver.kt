/*
 * Stores the ring-tutorial key with value true into the payload through updateState.
 */
package app.export

import app.prefs.AppPreferences

@Suppress("UNCHECKED_CAST")
internal suspend fun SettingsViewModel.projectSettingsSaver() {
    dataRepository.updateState(dataRepository.payload, AppPreferences.ringTutorialKey, true)
}
