/*
 * Collects the view model's splash state flow into MeasureVideoStateObserver; collectLatest
 * cancels a still-running handler when a newer state arrives.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureVideoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class MeasureVideoFlowCollector(private val activity: MeasureVideoActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.splashStateFlow.collectLatest(MeasureVideoStateObserver(activity))
    }
}
