/*
 * Receives two kinds of results: a play-services success, passed on unchanged to a function, and
 * the store's profile, which decides premium access. kind is set at construction and picks the
 * screen, and target is cast to that screen's type. A kind with no branch ignores the result.
 * Store errors are only recorded, whatever the kind.
 */
package app.events

import app.paywall.AnalyticsLogger
import com.google.android.gms.tasks.OnSuccessListener
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import android.widget.Toast
import app.graph.PaywallConfig
import com.mineto.belrilia.R
import settings.SettingsScreen
import com.mineto.belrilia.ui.IntroActivity

/** The app's callbacks on the store's profile and on play-services tasks; [kind] picks the screen that asked. */
class ActionRunnable(private val kind: Int, private val target: Any) : ResultCallback<AdaptyResult<AdaptyProfile>>,
    OnSuccessListener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        when (kind) {
            // The compass: the last known location, null when there is none, goes to its function.
            18 -> (target as (Any?) -> Any?).invoke(result)
        }
    }

    override fun onResult(result: AdaptyResult<AdaptyProfile>) {
        when (result) {
            is AdaptyResult.Success -> {
                // Premium counts only when the premium access level exists and is active; a
                // missing level gives false.
                val isPremium = result.value.accessLevels["premium"]?.isActive == true
                when (kind) {
                    // Restore purchases on the settings screen or tab: premium as the store holds it.
                    12 -> with(target as SettingsScreen) {
                        settingsViewModel.setPremium(isPremium)
                        // The global paywall flag takes the same value that the settings ViewModel
                        // receives.
                        PaywallConfig.enabled = isPremium
                        Toast.makeText(host.applicationContext, if (isPremium) R.string.restore_done else R.string.restore_none, Toast.LENGTH_SHORT).show()
                    }
                    // The intro: a subscriber skips the paywall when the intro ends.
                    23 -> (target as IntroActivity).isSubscribed = isPremium
                }
            }
            is AdaptyResult.Error -> AnalyticsLogger.recordException(result.error)
        }
    }
}
