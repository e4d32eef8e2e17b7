// Stand-in for Google Mobile Ads' rewarded ad (not served; an ad service): every load succeeds with an ad that shows and is dismissed, and earns its reward only when a test calls earnRewardForTest.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var rewardListener: OnUserEarnedRewardListener? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        rewardListener = listener
        shown = this
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }

    companion object {
        /** The ad on screen, for a test to reward. */
        var shown: RewardedAd? = null
            private set

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            // Every load succeeds at once and the request is ignored, unlike the real SDK, which
            // loads over the network and may call onAdFailedToLoad.
            callback.onAdLoaded(RewardedAd(adUnitId))
        }

        /** A test's own call: the shown ad's viewer earns the reward, then the ad closes. */
        fun earnRewardForTest() {
            val ad = shown ?: return
            ad.rewardListener?.onUserEarnedReward(RewardItem(1, "reward"))
            ad.fullScreenContentCallback?.onAdDismissedFullScreenContent()
            shown = null
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
