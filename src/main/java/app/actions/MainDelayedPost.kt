/*
 * After a one-second suspend, posts a scroll runnable to the controls root view's queue, but only
 * if the activity's sound flag is set at that moment.
 */
package app.actions

import app.tabs.ScrollRunnable
import app.views.ControlsBinding
import com.mineto.belrilia.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MainDelayedPost(
    private val activity: MainActivity,
    private val view: ControlsBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        if (activity.isSoundEnabled) {
            view.root.post(ScrollRunnable(view, 1))
        }
    }
}
