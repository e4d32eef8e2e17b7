package viewmodel

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences

/** The paid-mode offer screen ViewModel, built by the app's graph (SwitchingProvider); its members come with its screen. */
class MeasureProViewModel(val dataRepository: AppPreferences) : ViewModel()
