package app.actions

import com.mineto.belrilia.ui.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Coroutine body that passes each splash UI state to SplashStateFlowCollector until the launching
 * scope is cancelled.
 */
class SplashStateCollector(private val activity: SplashActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collect the UI state from the ViewModel
        val v = activity.viewModel
        val stateFlow = v.uiState

        // Only the latest UI state is handled
        stateFlow.collectLatest(SplashStateFlowCollector(activity))
    }

}
