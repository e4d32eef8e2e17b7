package app.export

import app.ui.LengthUnit
import com.mineto.belrilia.measure.shapes.PlanPart
import modes.CaptureMode

/**
 * What the measure screen follows: the user's standing, the unit, the recording limit (ms), whether
 * the tutorial is still to be done, the mode, the project's saved plan and the modes whose hint and
 * tutorial were shown ("not_initialized" until the stored set is read).
 */
data class MeasureUiState(
    val currentUnit: LengthUnit = LengthUnit.entries[1],
    val currentPlotForDirection: List<PlanPart>? = null,
    val isPremium: Boolean = false,
    val isFirstOpen: Boolean = true,
    val videoDuration: Long = 30000L,
    val tutorialsToNotShow: Set<String>? = setOf("not_initialized"),
    val currentMode: CaptureMode = CaptureMode.LINE,
    val count: Int = 0,
) {
    /** The modes whose hint was shown, under the name the screen reads them by. */
    val getTilt: Set<String>? get() = tutorialsToNotShow
}
