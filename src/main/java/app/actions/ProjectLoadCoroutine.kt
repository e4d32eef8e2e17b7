/*
 * Collects the project view model's flow for as long as the calling coroutine runs, passing each
 * state to a ProjectStateCollector along with the same scope. collectLatest cancels a handler that
 * is still running when a newer state arrives.
 */
package app.actions

import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun ProjectLoadCoroutine(
    scope: CoroutineScope,
    activity: ProjectActivity,
) {
    val viewModel = activity.viewModel()
    val projectStateCollector = ProjectStateCollector(activity, scope)
    viewModel.flow.collectLatest(projectStateCollector)
}
