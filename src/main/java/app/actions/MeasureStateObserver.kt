package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.flow.collect

class MeasureStateObserver(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        // Suspends for the collector's lifetime. A new applier handles each emitted state.
        activity.viewModel.uiState.collect { state ->

            MeasureModeApplier(activity)
                .apply(state)
        }
    }
}
