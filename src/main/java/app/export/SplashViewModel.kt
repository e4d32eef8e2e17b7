/*
 * Reads whether paid features are open and which mode tutorials are muted, and updates the muted
 * set. isPremium is true when either the premium flag or the influencer flag is set. setMode runs
 * its read-then-write in the scope the caller passes, so the write lives only as long as that
 * scope does.
 */
package app.export

import androidx.lifecycle.ViewModel
import app.holder.BaseHolder
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The mode tutorial screen's ViewModel, built by the app's graph (SwitchingProvider). */
class SplashViewModel(val dataRepository: AppPreferences) : ViewModel() {
    val isPremium: Flow<Boolean> = combine(dataRepository.premiumPref, dataRepository.influencerPref) { premium, influencer -> premium || influencer }

    /** The modes whose tutorial is not to be shown again. */
    val splashStateFlow: Flow<Set<String>> get() = dataRepository.tiltPref

    /** "Don't show again" for the mode [name]: [checked] adds it to the remembered modes, else takes it out. */
    fun setMode(name: String, checked: Boolean, scope: CoroutineScope) {
        scope.launch {
            val shown = dataRepository.tiltPref.first()
            // Example: with {"a"} stored, setMode("b", true) saves {"a", "b"} and setMode("a",
            // false) saves {}. Adding a name already there, or removing one that is absent, saves
            // the same set.
            BaseHolder.save(dataRepository.dataStore, AppPreferences.tiltKey, if (checked) shown + name else shown - name)
        }
    }
}
