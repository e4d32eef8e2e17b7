package settings

/** What the activity component injects into the settings screen: nothing, its state comes through its ViewModel. */
interface SettingsComponent
