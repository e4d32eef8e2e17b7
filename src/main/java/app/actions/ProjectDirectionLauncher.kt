/*
 * Starts LaunchDirectionCoroutine with the TOP viewing direction and the activity's project id in
 * viewModelScope rather than the passed scope, so the work is not cancelled with the caller's
 * scope.
 */
package app.actions

import androidx.lifecycle.viewModelScope
import app.export.LaunchDirectionCoroutine
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProjectDirectionLauncher(
    private val activity: ProjectActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel()
        val viewDir =  ViewingDirection.TOP
        val projectId = activity.projectId

        viewModel.viewModelScope.launch(block = LaunchDirectionCoroutine(viewModel, viewDir, projectId))
    }
}
