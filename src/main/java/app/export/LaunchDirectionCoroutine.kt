/*
 * Runs as a coroutine body: it combines three repository flows into a HomeUiState and writes each
 * result to the ViewModel's flow.
 */
package app.export

import com.mineto.belrilia.measure.ViewingDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/** Follows the project's plan from [direction], the premium flag and the shared copy's id into the ViewModel's flow. */
class LaunchDirectionCoroutine(
    private val viewModel: ProjectViewModel,
    private val direction: ViewingDirection,
    private val projectId: Long?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.dataRepository
        // combine emits only after all three flows have produced a value, then again on every
        // change; collect suspends for as long as the flows stay open.
        combine(
            repository.getDirectionFlow(direction, projectId),
            repository.premiumPref,
            repository.getShareIdFlow(projectId),
        ) { plan, premium, docId -> HomeUiState(premium, plan, docId) }
            .collect { viewModel.flow.value = it }
    }
}
