package app.export

import androidx.lifecycle.ViewModel
import app.prefs.AppPreferences

/** The video-measuring screen ViewModel, built by the app's graph (SwitchingProvider); its members come with its screen. */
class SplashViewModel(val dataRepository: AppPreferences) : ViewModel()
