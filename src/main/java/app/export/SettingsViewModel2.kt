/*
 * Exposes the settings screen's state as one combined flow, and writes the unit, refresh interval
 * and premium flag back through the preferences repository. The reads are cold flows, started anew
 * by each collector. The writes are launched in viewModelScope and return at once.
 */
package app.export

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import app.ui.LengthUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** The settings ViewModel (screen and tab), built by the app's graph (SwitchingProvider). */
class SettingsViewModel2(val dataRepository: AppPreferences) : ViewModel() {
    /** What the settings show: the user's standing, the unit, and the refresh interval in ms. */
    data class SettingsState(val isPremium: Boolean, val influencer: Boolean, val unit: LengthUnit, val duration: Long)

    val lengthUnit: Flow<LengthUnit> = dataRepository.lengthUnitPref

    /**
     * combine emits only after all four preferences have produced a value, then again whenever any
     * one of them changes.
     */
    val settingsStateFlow: Flow<SettingsState> = combine(
        dataRepository.premiumPref, dataRepository.influencerPref, dataRepository.lengthUnitPref, dataRepository.refreshIntervalPref,
    ) { premium, influencer, unit, duration -> SettingsState(premium, influencer, unit, duration) }

    fun saveUnit(unit: LengthUnit) {
        // The unit is stored by its ordinal, so LengthUnit's declaration order decides what a
        // stored number means.
        viewModelScope.launch { dataRepository.updateState(dataRepository.payload, AppPreferences.lengthUnitKey, unit.ordinal) }
    }

    fun saveDuration(millis: Long) {
        // The interval is stored in milliseconds as a Long, with no range check here.
        viewModelScope.launch { dataRepository.updateState(dataRepository.payload, AppPreferences.refreshIntervalKey, millis) }
    }

    /** The store's answer on a restore: premium as it holds it. */
    fun setPremium(value: Boolean) {
        viewModelScope.launch { dataRepository.setPremium(value) }
    }
}
