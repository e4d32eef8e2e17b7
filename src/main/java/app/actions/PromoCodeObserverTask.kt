/*
 * Collects the view model's uiState with collectLatest, so a newer state cancels handling of an
 * older one, and hands each state to PromoCodeStateHandler.
 */
package app.actions

import com.mineto.belrilia.ui.PromoCodeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class PromoCodeObserverTask(val activity: PromoCodeActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModelLazy.value
        viewModel.uiState.collectLatest(PromoCodeStateHandler(activity))
    }
}
