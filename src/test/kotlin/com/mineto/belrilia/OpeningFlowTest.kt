/*
 * Drives the app's opening screens under Robolectric and checks where each step leads: the
 * paywall's placement, buttons and results, the launcher shortcuts, push delivery, the splash, the
 * intro and the onboarding. Each test launches an activity, works its views or sets the store's
 * answer with Adapty.setPaidForTest, then reads what was started, finished or stored. Stored state
 * goes through the AppPreferences taken from the app's SingletonCImpl, and its DataStore writes
 * land in the background, so checks on it wait first. Screens that run on a timer are moved on
 * with runFor, which advances the main looper and real time together. The @After hook sets the
 * store's answer and PaywallConfig.enabled back to unpaid.
 */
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
import app.graph.PaywallConfig
import app.graph.SingletonCImpl
import app.graph.BaseApplication
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import app.actions.SplashCallback
import app.holder.BaseHolder
import com.adapty.Adapty
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.IntroActivity
import com.mineto.belrilia.ui.OnboradActivity
import com.google.firebase.messaging.FcmBroadcastProcessor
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
import app.injection.PaywallEventListener
import com.adapty.ui.AdaptyUI
import java.io.File
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@RunWith(AppRunner::class)
class OpeningFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the component is asked again on every use; the casts expect a SingletonCImpl
     * whose switchingProvider hands back the AppPreferences, and they throw ClassCastException
     * otherwise.
     */
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    /** The store and the process-wide paywall flag start unpaid in each test. */
    @After
    fun unpaid() {
        Adapty.setPaidForTest(false)
        PaywallConfig.enabled = false
    }

    /**
     * Each pair becomes a string extra on an explicit intent to the paywall, e.g. paywall("source"
     * to "settings") carries only source=settings; with no pairs the paywall gets no source at
     * all.
     */
    private fun paywall(vararg extras: Pair<String, String>): SubscriptionActivity {
        val intent = Intent(app, SubscriptionActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return launch(intent) as SubscriptionActivity
    }

    /**
     * The first TextView in the first child of binding.primary is read as the placement the
     * paywall chose; a layout where that child is not a ViewGroup with a TextView first throws
     * ClassCastException.
     */
    private fun SubscriptionActivity.placement() = (binding.primary.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as TextView).text.toString() }

    private fun SubscriptionActivity.press(label: String) {
        // Clicks the first Button in that child whose text equals label, so a missing label throws
        // NoSuchElementException; the main looper is then idled so work posted by the click runs
        // before the caller asserts.
        val view = binding.primary.getChildAt(0) as ViewGroup
        (0 until view.childCount).map { view.getChildAt(it) }.first { it is Button && it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the stored premium flag comes to [expected], as the paywall writes it in the background. */
    private fun premium(expected: Boolean): Boolean {
        // The flag is read again after the wait, so the result is the stored value at that moment
        // and does not rest on anything waitFor returns.
        waitFor { runBlocking { repository.premiumPref.first() } == expected }
        return runBlocking { repository.premiumPref.first() } == expected
    }

    @Test
    fun thePaywallShowsOverItsLoaderAndEveryCloseReturns300() {
        // With source app_open and no placement extra, stored config or offer timer, the test
        // expects the common placement and a loader that is already hidden.
        val paywall = paywall("source" to "app_open")
        assertEquals(View.GONE, paywall.binding.loadingView.visibility)
        assertEquals("common-paywall", paywall.placement())

        // A link in the paywall opens in a browser tab.
        PaywallEventListener(paywall).onActionPerformed(AdaptyUI.Action.OpenUrl("https://example.com/terms"), paywall)
        assertEquals("https://example.com/terms", shadowOf(paywall).nextStartedActivity?.dataString)

        // Close must both finish the paywall and set DEFAULT_RESULT, the same result the splash,
        // intro and onboarding tests feed back.
        paywall.press("Close")
        assertTrue(paywall.isFinishing)
        assertEquals(SubscriptionActivity.DEFAULT_RESULT, shadowOf(paywall).resultCode)
    }

    @Test
    fun thePlacementComesFromTheExtraThenTheOfferTimerThenTheSourceAndCountry() {
        // The placementID extra wins over the source; the unlock shortcut sends exactly this pair.
        assertEquals("unlockpaywall", paywall("source" to "shortcut", "placementID" to "unlockpaywall").placement())

        // The JSON maps source to country to placement, and the test expects the country key us to
        // match here.
        PaywallConfig.placementsJson = """{"settings": {"us": "settings-us"}}"""
        assertEquals("settings-us", paywall("source" to "settings").placement())
        // No entry for the source: the common paywall.
        assertEquals("common-paywall", paywall("source" to "tools").placement())

        // A timer_end 60 000 ms ahead makes the offer placement win over the settings-us entry set
        // above, so the timer ranks above source and country; prefs!! throws if it has not been
        // set by now.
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

        // Once the store answers paid, the purchase finishes the paywall, sets the process-wide
        // PaywallConfig.enabled and stores premium in the background, so premium() waits for the
        // write.
        Adapty.setPaidForTest(true)
        val bought = paywall("source" to "onboarding")
        bought.press("Subscribe")
        assertTrue(bought.isFinishing)
        assertTrue(PaywallConfig.enabled)
        assertTrue(premium(true))
    }

    @Test
    fun aRestoreSetsPremiumAsTheStoreHoldsIt() {
        // The first restore stores premium true, so the second part shows that an unpaid restore
        // writes false over it instead of leaving the earlier value.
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
        // Each intent element becomes an explicit intent built from its action, targetPackage and
        // targetClass attributes, read in the Android resource namespace.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "intent") {
                val attribute = { name: String -> parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) }
                shortcuts += Intent(attribute("action")).setClassName(attribute("targetPackage"), attribute("targetClass"))
            }
        }
        // Every shortcut's activity must finish at once and start one activity; associate keeps
        // the last intent for each action, so the key check proves which actions exist, not how
        // many shortcuts there are.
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
        // Shadow of the real NotificationManager, so that everything posted can be listed
        // afterwards.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val picture = File(app.cacheDir, "picture.png")
        // An 8 by 8 PNG whose file URI is sent as the picture extra of the second push.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // As Google Play services delivers a high-priority push: the SDK's receiver hands it on,
        // the SDK starts the app's messaging service, which takes the message from the SDK's queue.
        fun deliver(vararg extras: Pair<String, String>) {
            val push = Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            push.putExtra("from", "000000000000")
            extras.forEach { (key, value) -> push.putExtra(key, value) }
            // process returns a Task that completes once the broadcast has been handed on; the
            // service it started must resolve to MyFirebaseMessagingService before it is created
            // and given the intent with startId 1.
            val handedOn = FcmBroadcastProcessor(app).process(push)
            waitFor { handedOn.isComplete }
            val started = shadowOf(app).nextStartedService
            assertEquals(MyFirebaseMessagingService::class.java.name, app.packageManager.resolveService(started, 0)!!.serviceInfo.name)
            Robolectric.buildService(MyFirebaseMessagingService::class.java, started).create().startCommand(0, 1)
        }

        // A push with data only; a fixed 300 ms sleep is used because, when nothing should be
        // posted, there is no event to wait for.
        deliver("score" to "3")
        Thread.sleep(300)
        assertTrue(notifications.allNotifications.isEmpty())

        // This push carries notification keys and a picture URI, so exactly one notification must
        // appear on the app's channel, with that title and text, the big-picture template, and a
        // tap that opens the splash with the picture extra passed on.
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

    /** Runs the main looper on for [millis], as much real time passing, so background work (the DataStore) answers meanwhile. */
    private fun runFor(millis: Long) = repeat((millis / 10).toInt()) {
        // millis / 10 steps, each moving the looper clock 10 ms and sleeping 10 ms of real time,
        // e.g. runFor(1900) makes 190 steps; integer division drops the rest, so runFor(25) covers
        // 20 ms and values under 10 do nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }

    @Test
    fun aNewUsersSplashOpensTheIntroAfterTwoSecondsWithTheRemotePlacementsAndTheFolderCleared() {
        // The placements JSON is set as the remote config default, and the splash must copy it
        // unchanged into PaywallConfig.placementsJson.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("screen_country_paywalls" to """{"app_open": {"us": "open-us"}}"""))
        // Launching the splash must clear the .mp4 and .jpg from the SmartRuler folder and keep
        // notes.txt.
        val folder = File(app.getExternalFilesDir(null), "SmartRuler").apply { mkdirs() }
        listOf("a.mp4", "b.jpg", "notes.txt").forEach { File(folder, it).writeText("x") }

        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(listOf("notes.txt"), folder.list()!!.toList())
        assertEquals("""{"app_open": {"us": "open-us"}}""", PaywallConfig.placementsJson)
        // Nothing has started at 1.9 s but the intro has by 2.2 s, which pins the splash delay
        // between the two for a user who has not been set active.
        runFor(1900)
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        runFor(300)
        assertEquals(IntroActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withTheIntroDoneTheSplashOpensTheAppOpenPaywallForAResult() {
        // With active true the intro counts as done, so after the delay the splash opens the
        // app_open paywall for request code 300 and stays open until the result brings it on to
        // home.
        runBlocking { repository.setActive(true) }
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        runFor(2200)
        val paywall = shadowOf(splash).nextStartedActivityForResult
        assertEquals(SubscriptionActivity::class.java.name, paywall.intent.component!!.className)
        assertEquals("app_open", paywall.intent.getStringExtra("source"))
        assertEquals(300, paywall.requestCode)
        assertFalse(splash.isFinishing)
        shadowOf(splash).receiveResult(paywall.intent, SubscriptionActivity.DEFAULT_RESULT, Intent())
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun atEachStartTheStoresAnswerDecidesThePaywallAndTheStoredPremium() {
        runBlocking { repository.setActive(true) }
        // The store's answer at each start decides: paid goes straight home and stores premium
        // true, and unpaid on the next start opens the paywall and writes false over it.
        Adapty.setPaidForTest(true)
        val paid = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        runFor(2200)
        assertEquals(HomeActivity::class.java.name, shadowOf(paid).nextStartedActivity.component!!.className)
        assertTrue(premium(true))

        // The store answers unpaid again: the next start shows the paywall and stores premium false.
        Adapty.setPaidForTest(false)
        val unpaid = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        runFor(2200)
        assertEquals("app_open", shadowOf(unpaid).nextStartedActivityForResult.intent.getStringExtra("source"))
        assertTrue(premium(false))
    }

    @Test
    fun theStoresProfileDecidesTheAppOpenPaywallAndAnUnpaidUserIsCheckedAgainstTheLicenceDate() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        Adapty.setPaidForTest(true)
        // The callback is driven directly on the launched splash, so each store answer is checked
        // as soon as the callback has run.
        Adapty.getProfile(SplashCallback(splash))
        assertTrue(splash.isSplashDone)
        assertTrue(PaywallConfig.enabled)
        assertTrue(premium(true))

        // A licence date two days ahead is saved under issueDateKey, and the test waits until the
        // view model's state holds it so that the next callback sees it.
        val licence = ZonedDateTime.now().plusDays(2).format(DateTimeFormatter.ISO_ZONED_DATE_TIME)
        runBlocking { BaseHolder.save(repository.dataStore, AppPreferences.issueDateKey, licence) }
        waitFor { splash.viewModel.uiState.value.date == licence }
        // Unpaid with that later date: the splash is not done, premium is stored false and
        // influencerKey is stored true in the background.
        Adapty.setPaidForTest(false)
        Adapty.getProfile(SplashCallback(splash))
        assertFalse(splash.isSplashDone)
        assertTrue(premium(false))
        waitFor { runBlocking { repository.dataStore.data.first()[AppPreferences.influencerKey] } == true }
        assertEquals(true, runBlocking { repository.dataStore.data.first()[AppPreferences.influencerKey] })
    }

    @Test
    fun theIntroPagesOnWithNextAndItsEndOpensTheOnboardingPaywallThenTheOffer() {
        // The first title shows after 500 ms; Next moves the pager to page two, and the second
        // Next starts nothing, so only the third press leaves the intro.
        val intro = launch(Intent(app, IntroActivity::class.java)) as IntroActivity
        runFor(500)
        assertEquals(app.getString(R.string.landing_page_title_1), intro.binding.titleView.text.toString())
        intro.binding.nextView.performClick()
        runFor(1000)
        assertEquals(1, intro.binding.viewPager.currentItem)
        assertEquals(app.getString(R.string.landing_page_title_2), intro.binding.titleView.text.toString())
        intro.binding.nextView.performClick()
        runFor(500)
        assertEquals(null, shadowOf(intro).peekNextStartedActivity())

        // The third press opens the onboarding paywall for code 300 and stores active true, which
        // the splash later reads as the intro being done.
        intro.binding.nextView.performClick()
        val paywall = shadowOf(intro).nextStartedActivityForResult
        assertEquals("onboarding", paywall.intent.getStringExtra("source"))
        assertEquals(300, paywall.requestCode)
        waitFor { runBlocking { repository.activePref.first() } }
        assertTrue(runBlocking { repository.activePref.first() })

        // The paywall closes with 300: no premium yet, so the offer paywall follows.
        shadowOf(intro).clearNextStartedActivities()
        shadowOf(intro).receiveResult(paywall.intent, SubscriptionActivity.DEFAULT_RESULT, Intent())
        val offer = shadowOf(intro).nextStartedActivity
        assertEquals("offerpaywall", offer.getStringExtra("placementID"))
        assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipLeavesTheIntroFromAnyPageAndASubscriberSkipsThePaywall() {
        val intro = launch(Intent(app, IntroActivity::class.java)) as IntroActivity
        intro.binding.skipView.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(intro).nextStartedActivityForResult.intent.component!!.className)

        // An intro launched after the store answers paid reports isSubscribed at once, and Skip
        // then goes home and finishes.
        Adapty.setPaidForTest(true)
        val subscriber = launch(Intent(app, IntroActivity::class.java)) as IntroActivity
        assertTrue(subscriber.isSubscribed)
        subscriber.binding.skipView.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(subscriber).nextStartedActivity.component!!.className)
        assertTrue(subscriber.isFinishing)
    }

    @Test
    fun onboardingsNextShowsTheSecondStepThenOpensThePaywallThenTheOffer() {
        val onboarding = launch(Intent(app, OnboradActivity::class.java)) as OnboradActivity
        // The first Next swaps the first image for the second and shows the discover_app title
        // without leaving the screen.
        onboarding.binding.ivNext.performClick()
        assertEquals(View.VISIBLE, onboarding.binding.secondImage.visibility)
        assertEquals(View.GONE, onboarding.binding.firstImage.visibility)
        assertEquals(app.getString(R.string.discover_app), onboarding.binding.titleText.text.toString())

        // The unpaid store: no offer seen yet, so the paywall follows.
        onboarding.binding.ivNext.performClick()
        val paywall = shadowOf(onboarding).nextStartedActivityForResult
        assertEquals("onboarding", paywall.intent.getStringExtra("source"))
        assertEquals(300, paywall.requestCode)
        waitFor { runBlocking { repository.activePref.first() } }
        assertTrue(runBlocking { repository.activePref.first() })

        // As with the intro, clearing first means only the starts caused by the result are read.
        shadowOf(onboarding).clearNextStartedActivities()
        shadowOf(onboarding).receiveResult(paywall.intent, SubscriptionActivity.DEFAULT_RESULT, Intent())
        assertEquals("offerpaywall", shadowOf(onboarding).nextStartedActivity.getStringExtra("placementID"))
        assertEquals(HomeActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
    }
}
