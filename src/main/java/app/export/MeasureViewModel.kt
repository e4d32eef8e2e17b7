package app.export

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.prefs.AppPreferences

/** The measuring screens' ViewModel, built by the app's graph (SwitchingProvider); its members come with those screens. */
class MeasureViewModel(application: Application, val dataRepository: AppPreferences) : AndroidViewModel(application)
