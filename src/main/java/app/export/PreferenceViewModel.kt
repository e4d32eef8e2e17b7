/*
 * Records, through the preferences repository, that the intro has been finished or reset; the
 * write runs in viewModelScope, so setActive returns before it lands.
 */
package app.export

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import kotlinx.coroutines.launch

/** The intro and onboarding screens ViewModel, built by the app's graph (SwitchingProvider). */
class PreferenceViewModel(val dataRepository: AppPreferences) : ViewModel() {
    /** Whether the intro has been gone through, which the splash reads to skip it next time. */
    fun setActive(active: Boolean) {
        viewModelScope.launch { dataRepository.setActive(active) }
    }
}
