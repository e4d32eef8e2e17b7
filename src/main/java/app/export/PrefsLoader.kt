/*
 * Maps one Preferences snapshot onto the ProjectUiState held by a ProjectViewModel. run writes
 * straight into that ViewModel's _uiState, so the fields it does not touch (list, date,
 * influencer, loading) keep their values. Keys that are absent fall back to not premium, first
 * open and not skipped.
 */
package app.export

import androidx.datastore.preferences.core.Preferences
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import modes.CaptureMode

/** Copies one settings snapshot onto the projects state: premium, first open, skipped prompt, mode. */
internal class PrefsLoader(private val scope: CoroutineScope, private val dataHolder: ProjectViewModel) {

    internal fun run(prefs: Preferences) {
        // The mode is stored as a number. For example, 1 gives CaptureMode.orderedValues[1], while
        // a number past the end of that list, or an absent key, leaves currentMode null.
        val mode = prefs[AppPreferences.getModeKey()]
        // update retries its copy if another writer changed the state in the meantime, so a
        // concurrent setExpired is not overwritten.
        dataHolder._uiState.update {
            it.copy(
                isPremium = prefs[AppPreferences.premiumKey] ?: false,
                isFirstOpen = prefs[AppPreferences.firstOpenKey] ?: true,
                hasSkipped = prefs[AppPreferences.skipKey] ?: false,
                currentMode = mode?.let { ordinal -> CaptureMode.orderedValues.getOrNull(ordinal) },
            )
        }
    }
}
