package app.export

@Suppress("UNCHECKED_CAST")
private suspend fun SettingsViewModel.projectSettingsSaver() {
    // Writes true under ringTutorialKey in the data store.
    dataRepository.dataStore.updateState(key = AppPreferences.ringTutorialKey, value = true)
}
