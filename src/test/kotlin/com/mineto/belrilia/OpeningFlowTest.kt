package com.mineto.belrilia

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.di2.PaywallConfig
import app.di2.SingletonCImpl
import app.di2.BaseApplication
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import com.adapty.Adapty
import com.google.firebase.messaging.FirebaseMessagingService
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.SplashActivity
import com.mineto.belrilia.utils.MyFirebaseMessagingService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser
import java.io.File

@RunWith(AppRunner::class)
class OpeningFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    @After
    fun unpaid() = Adapty.setPaidForTest(false)

    private fun paywall(vararg extras: Pair<String, String>): SubscriptionActivity {
        val intent = Intent(app, SubscriptionActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return launch(intent) as SubscriptionActivity
    }

    private fun SubscriptionActivity.placement() = (binding.primary.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as TextView).text.toString() }

    private fun SubscriptionActivity.press(label: String) {
        val view = binding.primary.getChildAt(0) as ViewGroup
        (0 until view.childCount).map { view.getChildAt(it) }.first { it is Button && it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the stored premium flag comes to [expected], as the paywall writes it in the background. */
    private fun premium(expected: Boolean): Boolean {
        waitFor { runBlocking { repository.premiumPref.first() } == expected }
        return runBlocking { repository.premiumPref.first() } == expected
    }

    @Test
    fun thePaywallShowsOverItsLoaderAndEveryCloseReturns300() {
        val paywall = paywall("source" to "app_open")
        assertEquals(View.GONE, paywall.binding.loadingView.visibility)
        assertEquals("common-paywall", paywall.placement())

        paywall.press("Close")
        assertTrue(paywall.isFinishing)
        assertEquals(SubscriptionActivity.DEFAULT_RESULT, shadowOf(paywall).resultCode)
    }

    @Test
    fun thePlacementComesFromTheExtraThenTheOfferTimerThenTheSourceAndCountry() {
        assertEquals("unlockpaywall", paywall("source" to "shortcut", "placementID" to "unlockpaywall").placement())

        PaywallConfig.placementsJson = """{"settings": {"us": "settings-us"}}"""
        assertEquals("settings-us", paywall("source" to "settings").placement())
        // No entry for the source: the common paywall.
        assertEquals("common-paywall", paywall("source" to "tools").placement())

        OneDimensionalBarcodeWriter.prefs!!.edit().putLong("timer_end", System.currentTimeMillis() + 60_000).commit()
        assertEquals("offerpaywall", paywall("source" to "settings").placement())
    }

    @Test
    fun aPurchaseIsGrantedOnlyWhenTheStoreAnswersPaid() {
        val refused = paywall("source" to "onboarding")
        refused.press("Subscribe")
        assertEquals("Purchase Failed", ShadowToast.getTextOfLatestToast())
        assertEquals(SubscriptionActivity.DEFAULT_RESULT, shadowOf(refused).resultCode)
        assertFalse(runBlocking { repository.premiumPref.first() })

        Adapty.setPaidForTest(true)
        val bought = paywall("source" to "onboarding")
        bought.press("Subscribe")
        assertTrue(bought.isFinishing)
        assertTrue(PaywallConfig.enabled)
        assertTrue(premium(true))
    }

    @Test
    fun aRestoreSetsPremiumAsTheStoreHoldsIt() {
        Adapty.setPaidForTest(true)
        paywall().press("Restore")
        assertTrue(premium(true))

        Adapty.setPaidForTest(false)
        val paywall = paywall()
        paywall.press("Restore")
        assertFalse(PaywallConfig.enabled)
        assertTrue(premium(false))
        assertEquals(SubscriptionActivity.DEFAULT_RESULT, shadowOf(paywall).resultCode)
    }

    @Test
    fun eachLauncherShortcutLandsWhereItShould() {
        // The launcher's shortcuts, as res/xml/shortcuts.xml declares them.
        val parser = app.resources.getXml(R.xml.shortcuts)
        val shortcuts = mutableListOf<Intent>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "intent") {
                val attribute = { name: String -> parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) }
                shortcuts += Intent(attribute("action")).setClassName(attribute("targetPackage"), attribute("targetClass"))
            }
        }
        val landed = shortcuts.associate { intent ->
            val activity = launch(intent)
            assertTrue(activity.isFinishing)
            intent.action to shadowOf(activity).nextStartedActivity
        }
        assertEquals(setOf("request", "unlock", "feedback"), landed.keys)
        assertEquals(Intent.ACTION_VIEW, landed["request"]!!.action)
        assertTrue(landed["request"]!!.dataString!!.startsWith("https://"))
        assertEquals(Intent.ACTION_VIEW, landed["feedback"]!!.action)
        assertEquals(SubscriptionActivity::class.java.name, landed["unlock"]!!.component!!.className)
        assertEquals("unlockpaywall", landed["unlock"]!!.getStringExtra("placementID"))
        assertEquals("shortcut", landed["unlock"]!!.getStringExtra("source"))
    }

    @Test
    fun aPushWithANotificationIsPostedAndOpensTheSplashAndADataOnlyOneIsNot() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val picture = File(app.cacheDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun deliver(vararg extras: Pair<String, String>) {
            val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setClass(app, MyFirebaseMessagingService::class.java)
            intent.putExtra("from", "000000000000")
            extras.forEach { (key, value) -> intent.putExtra(key, value) }
            Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        }

        deliver("score" to "3")
        Thread.sleep(300)
        assertTrue(notifications.allNotifications.isEmpty())

        deliver("gcm.n.e" to "1", "gcm.n.title" to "New tools", "gcm.notification.body" to "Try the ring sizer", "picture" to picture.toURI().toString())
        waitFor { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.notification_channel_id), posted.channelId)
        assertEquals("New tools", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Try the ring sizer", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(Notification.BigPictureStyle::class.java.name, posted.extras.getString(Notification.EXTRA_TEMPLATE))
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals(picture.toURI().toString(), tap.getStringExtra("picture"))
    }
}
