/*
 * Collects the view model's UI state flow into MainStateApplier; collectLatest cancels an
 * unfinished apply whenever a newer state arrives.
 */
package app.actions

import com.mineto.belrilia.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class MainFlowCollector(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.uiState.collectLatest(
            MainStateApplier(activity)
        )
    }
}
