package app.export

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.prefs.AppPreferences

/** The projects and folders ViewModel (also named DataHolder and HomeViewModel by its callers). */
class ProjectViewModel(application: Application, val dataRepository: AppPreferences) : AndroidViewModel(application)
