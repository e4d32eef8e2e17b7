package app.tabs

import app.list.ControlsBinding
import kotlinx.coroutines.delay

/**
 * After a one-second delay, posts ScrollRunnable(rootView, 0) only when hasSubscription is true;
 * false and null both skip it.
 */
internal suspend fun delayedPostLambda(fragment:HomeFragment,rootView: ControlsBinding) {
    delay(1000L)
    if(fragment.hasSubscription==true){
        rootView.root.post(ScrollRunnable(rootView,0))
    }
}
