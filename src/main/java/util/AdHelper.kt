/*
 * Loads one rewarded ad for the watermark unit and keeps it. show attaches the screen callback and
 * shows the ad, or reports a failure when nothing has loaded yet.
 */
package util

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.mineto.belrilia.R

/** The watermark's rewarded ad: loaded once, then shown on request. */
class AdHelper(private val activity: Activity) {
    private var rewardedAd: RewardedAd? = null

    fun load(onLoaded: () -> Unit, onFailed: (String) -> Unit) {
        RewardedAd.load(activity, activity.getString(R.string.watermark_reward_unit), AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // Stored before onLoaded, so a show called from onLoaded finds the ad.
                rewardedAd = ad
                onLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) = onFailed(error.message)
        })
    }

    fun show(callback: FullScreenContentCallback, onReward: OnUserEarnedRewardListener, onFailed: (String) -> Unit) {
        // Without a loaded ad, onFailed receives "not loaded" and nothing is shown.
        val ad = rewardedAd ?: return onFailed("not loaded")
        // Set before show, so the screen events of this showing reach the callback.
        ad.fullScreenContentCallback = callback
        ad.show(activity, onReward)
    }
}
