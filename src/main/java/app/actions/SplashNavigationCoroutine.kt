/*
 * Delays two seconds, then chooses the next screen from isSplashDone and isEnabled.
 */
package app.actions

import android.content.Intent
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.IntroActivity
import com.mineto.belrilia.ui.SplashActivity
import kotlinx.coroutines.delay

/**
 * Waits for the splash delay, then opens the paywall, the intro or the home screen.
 */
suspend fun navigateAfterSplash(activity: SplashActivity) {
    delay(2000L)
    when {
        // The paywall opens only when isSplashDone is false and isEnabled is true. It is started
        // for result with request code 300, and the splash is not finished.
        !activity.isSplashDone && activity.isEnabled -> {
            val intent = Intent(activity.applicationContext, SubscriptionActivity::class.java)
            intent.putExtra("source", "app_open")
            activity.startActivityForResult(intent, 300)
        }
        // With isEnabled false the intro opens whatever isSplashDone is, while home needs both
        // flags true.
        !activity.isEnabled -> {
            activity.startActivity(Intent(activity, IntroActivity::class.java))
            delay(100L)
            activity.finish()
        }
        else -> {
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            delay(100L)
            activity.finish()
        }
    }
}
