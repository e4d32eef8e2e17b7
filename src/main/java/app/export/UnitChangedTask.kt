/*
 * Logs a unit_changed analytics event from the measuring screen, then persists the unit.
 */
package app.export

import app.paywall.AnalyticsLogger
import app.prefs.AppPreferences
import app.ui.LengthUnit

class UnitChangedTask(
    private val unit: LengthUnit,
    private val repository: MeasureViewModel
) {
    suspend fun run() {
        AnalyticsLogger.logAnalyticsEvent(
            "unit_changed", mapOf(
                "unit" to unit.displayName,
                "source" to "measuring_screen",
            )
        )
        // The ordinal is stored, so reordering LengthUnit entries changes what saved values map
        // to.
        repository.baseHolder.updateState(
            repository.baseHolder.payload, AppPreferences.lengthUnitKey, unit.ordinal
        )
    }
}
