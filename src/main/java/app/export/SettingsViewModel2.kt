package app.export

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences

/** The settings tab ViewModel, built by the app's graph (SwitchingProvider); its members come with its screen. */
class SettingsViewModel2(val dataRepository: AppPreferences) : ViewModel()
