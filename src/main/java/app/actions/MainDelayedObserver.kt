/*
 * Waits 30 ms, then observes the view model's projects LiveData with the activity as lifecycle
 * owner, so the observer only receives updates while the activity's lifecycle allows it.
 */
package app.actions

import app.folder.FunctionObserver
import app.measure.handlers.CallbackHandler
import com.mineto.belrilia.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MainDelayedObserver(
    private val activity: MainActivity,
    private val projects: List<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(30)
        activity.viewModel.projectsLiveData().observe(
            activity,
            FunctionObserver(CallbackHandler(activity, projects, 4), 5)
        )
    }
}
