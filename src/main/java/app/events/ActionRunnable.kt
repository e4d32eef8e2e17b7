package app.events

import app.paywall.AnalyticsLogger
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.mineto.belrilia.ui.IntroActivity

/** The app's callbacks on the store's profile; [kind] picks the screen that asked. */
class ActionRunnable(private val kind: Int, private val target: Any) : ResultCallback<AdaptyResult<AdaptyProfile>> {
    override fun onResult(result: AdaptyResult<AdaptyProfile>) {
        when (result) {
            is AdaptyResult.Success -> {
                val isPremium = result.value.accessLevels["premium"]?.isActive == true
                when (kind) {
                    // The intro: a subscriber skips the paywall when the intro ends.
                    23 -> (target as IntroActivity).isSubscribed = isPremium
                }
            }
            is AdaptyResult.Error -> AnalyticsLogger.recordException(result.error)
        }
    }
}
