package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

class MeasureStateObserver(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        // Suspends for the collector's lifetime. A new applier handles each emitted state.
        // The stored settings are applied once read ("not_initialized" marks them unread).
        activity.viewModel.uiState.filter { it.tutorialsToNotShow?.contains("not_initialized") != true }.collect { state ->

            MeasureModeApplier(activity)
                .apply(state)
        }
    }
}
