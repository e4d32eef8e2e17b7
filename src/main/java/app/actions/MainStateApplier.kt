/*
 * Applies each ProjectUiState to MainActivity. It copies the state's flags into activity fields
 * and mirrors the subscription result into the shared PaywallConfig.enabled. It also hides or
 * shows the upgrade layout, reinstalls the texture view's surface listener and picks an insets
 * controller by API level. MainFlowCollector runs it once per emitted state, so every field set
 * here is overwritten on each emission.
 */
package app.actions

import android.os.Build
import android.view.View
import app.graph.PaywallConfig
import app.export.ProjectUiState
import app.callbacks.SurfaceTextureCallbacks
import com.mineto.belrilia.ui.MainActivity
import decor.DecorViewHandle
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35
import insets.InsetsControllerLegacy

class MainStateApplier(
    private val activity: MainActivity
) : suspend (ProjectUiState) -> Unit {
    override suspend fun invoke(state: ProjectUiState) {
        // Either flag counts as subscribed; for example isPremium false with influencer true still
        // hides the upgrade layout and enables the paywall config.
        val hasActiveSubscription =
            state.isPremium || state.influencer
        activity.isAnimationEnabled = hasActiveSubscription
        activity.isSoundEnabled = state.isFirstOpen
        activity.isPrepared = state.hasSkipped
        activity.shapeType = state.currentMode
        PaywallConfig.enabled = hasActiveSubscription
        activity.binding.upgradeLayout.visibility =
            if (hasActiveSubscription){
                View.GONE
            }else{
                View.VISIBLE
            }
        activity.binding.textureView.surfaceTextureListener =
            SurfaceTextureCallbacks(2, activity)
        val window = activity.window
        val decorView = activity.window.decorView
        val decorHandle = DecorViewHandle(decorView)
        val sdk = Build.VERSION.SDK_INT
        // Insets controller implementation depends on the running API level
        (if (sdk >= 35) {
            InsetsControllerApi35(window, decorHandle)
        } else if (sdk >= 30) {
            InsetsControllerApi30(window, decorHandle)
        } else {
            InsetsControllerLegacy(window, decorHandle)
        }).setLightAppearance(false)
    }
}
