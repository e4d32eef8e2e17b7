package app.export

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences

/** The intro and onboarding screens ViewModel, built by the app's graph (SwitchingProvider); its members come with its screen. */
class PreferenceViewModel(val dataRepository: AppPreferences) : ViewModel()
