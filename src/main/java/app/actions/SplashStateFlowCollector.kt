/*
 * Copies each emitted splash state's isEnabled flag onto the activity; the latest emission always
 * wins, as nothing else is kept.
 */
package app.actions

import app.export.SplashUIState
import com.mineto.belrilia.ui.SplashActivity

/** Hands each splash state to the activity: whether the intro has been seen decides the route. */
class SplashStateFlowCollector(private val activity: SplashActivity) : suspend (SplashUIState) -> Unit {
    override suspend fun invoke(state: SplashUIState) {
        activity.isEnabled = state.isEnabled
    }
}
