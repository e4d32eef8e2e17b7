/*
 * Launches the watermark screen directly and checks its ways out. Closing gives RESULT_CANCELED,
 * the primary button starts the paywall tagged with source "watermark", and in India a rewarded ad
 * whose reward arrives gives RESULT_OK.
 */
package com.mineto.belrilia

import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import com.google.android.gms.ads.rewarded.RewardedAd
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.WatermarkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The watermark screen, opened by its own entry (nothing built opens it: only the widget's copy of the measure screen did). */
@RunWith(AppRunner::class)
class WatermarkTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = launch(Intent(app, WatermarkActivity::class.java)) as WatermarkActivity

    @Test
    fun closeReturnsWithTheWatermarkAndThePrimaryButtonOpensThePaywall() {
        val screen = open()
        assertTrue(screen.binding.primaryButton.isShown && screen.binding.videoView.isShown)
        // With no SIM country set, the ad button is not shown.
        assertFalse(screen.binding.adButton.isShown)
        screen.binding.primaryButton.performClick()
        val paywall = shadowOf(screen).nextStartedActivity
        // Screen class and source are compared as one pair, so a failure shows both.
        assertEquals(SubscriptionActivity::class.java.name to "watermark", paywall.component!!.className to paywall.getStringExtra("source"))
        screen.binding.closeButton.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun inIndiaTheRewardedAdTakesTheWatermarkOffOnlyWhenItRewards() {
        // The country is set before launch, so the screen already sees India when it builds.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("in")
        val screen = open()
        assertTrue(screen.binding.adButton.isShown && screen.binding.adButton.isEnabled)
        screen.binding.adButton.performClick()
        assertTrue(RewardedAd.shown != null)
        // Showing the ad alone leaves the screen open; only the reward call below finishes it with
        // RESULT_OK.
        assertFalse(screen.isFinishing)
        RewardedAd.earnRewardForTest()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
