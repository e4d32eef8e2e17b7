/*
 * Receives two startup results for SplashActivity. The remote config completion copies the
 * screen_country_paywalls string into PaywallConfig.placementsJson. The profile result turns the
 * premium access level into PaywallConfig.enabled and into isSplashDone, which navigateAfterSplash
 * reads after its delay.
 */
package app.actions

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.graph.PaywallConfig
import app.export.LicenseViewModel
import app.export.checkLicense
import app.paywall.AnalyticsLogger
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.mineto.belrilia.ui.SplashActivity
import kotlinx.coroutines.launch
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Handles the remote config fetch result and the Adapty profile result for the splash screen.
 */
class SplashCallback(val activity: SplashActivity) :
    ResultCallback<AdaptyResult<AdaptyProfile>>,
    OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Log.d(activity.logTag, "Remote Config fetched and activated.")
            // Activated value first, then the default value, else an empty string.
            val placementsJson: String = activity.remoteConfig.getString("screen_country_paywalls")
            PaywallConfig.placementsJson = placementsJson
            Log.d(activity.logTag, "placementsJson: $placementsJson")
        } else {
            Log.e(activity.logTag, "Remote Config fetch failed.")
        }
    }

    override fun onResult(result: AdaptyResult<AdaptyProfile>) {
        when (result) {
            is AdaptyResult.Success -> {
                val premiumAccessLevel = result.value.accessLevels["premium"]
                // A missing "premium" entry and an inactive one both give false.
                val isPremium = premiumAccessLevel?.isActive == true
                println("isPremium: $isPremium")
                val licenseViewModel: LicenseViewModel = activity.viewModel
                // checkLicense runs in the view model's scope, so the two assignments below happen
                // without waiting for it.
                licenseViewModel.viewModelScope.launch { licenseViewModel.checkLicense(isPremium) }
                activity.isSplashDone = isPremium
                PaywallConfig.enabled = isPremium
            }
            is AdaptyResult.Error -> {
                // An error only records the exception, and isSplashDone is left as it was.
                AnalyticsLogger.recordException(result.error)
            }
        }
    }
}
