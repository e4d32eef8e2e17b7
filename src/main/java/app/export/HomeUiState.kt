package app.export

import com.mineto.belrilia.measure.shapes.PlanPart

/** What the project screen shows besides the project: the user's standing, the plan and the shared copy's id. */
data class HomeUiState(
    val isPremium: Boolean = false,
    val currentPlotForDirection: List<PlanPart>? = null,
    val docId: String? = null,
)
