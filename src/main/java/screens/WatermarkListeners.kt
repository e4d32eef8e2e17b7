/*
 * Holds the watermark screen's ad and video callbacks. Ad setup and showing are only logged, and
 * an earned reward closes the screen with RESULT_OK. Once prepared, the video is kept on the
 * activity, set to loop and started while its spinner hides.
 */
package screens

import android.media.MediaPlayer
import android.view.View
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.WatermarkActivity

/** The ads service is ready. */
class AdsInitListener : MobileAds.OnInitializationCompleteListener {
    override fun onInitializationComplete(status: Any?) = AnalyticsLogger.logMessage("ads initialized", "Watermark")
}

/** The rewarded ad's screen events. */
class AdShowCallback : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() = AnalyticsLogger.logAnalyticsEvent("watermark_ad_shown", null)
}

/** Kind 0: the reward removes the watermark: the screen returns RESULT_OK. */
class RewardListener(private val activity: WatermarkActivity, private val kind: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        // The flag and the result are set before finish, so they hold as the screen closes and
        // RESULT_OK reaches the caller.
        activity.flag = true
        activity.setResult(android.app.Activity.RESULT_OK)
        activity.finish()
    }
}

/** The watermark video is ready: it loops, and the spinner goes. */
class VideoPreparedListener(private val activity: WatermarkActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        // Stored on the activity; looping is set before start so that playback repeats.
        activity.mediaPlayer = player
        player.isLooping = true
        activity.binding.progressBar.visibility = View.GONE
        activity.binding.videoView.start()
    }
}

/** Kind 0: the video plays again from the start. */
class VideoCompletionListener(private val activity: WatermarkActivity, private val kind: Int) : MediaPlayer.OnCompletionListener {
    /**
     * Restarts the video view from the beginning each time playback ends.
     */
    override fun onCompletion(player: MediaPlayer) = activity.binding.videoView.start()
}
