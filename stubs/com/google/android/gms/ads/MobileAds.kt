// Stand-in for Google Mobile Ads (not served; an ad service): initialization answers at once, and ads are plain objects (see RewardedAd).
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: Any?)
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls the listener at once with a null status, unlike the real SDK, which calls it later
        // with an initialization status.
        listener.onInitializationComplete(null)
    }
}

/** The ad request: nothing is targeted. */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

class AdError(val code: Int, val message: String)

/** What a full-screen ad tells while it is shown. */
abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class RewardItem(val amount: Int, val type: String)
