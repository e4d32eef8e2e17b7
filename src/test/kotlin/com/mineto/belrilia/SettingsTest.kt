/*
 * Covers SettingsActivity, AboutActivity and SettingsFragment: chosen options show at once and
 * after a relaunch, restore and premium state change what is visible, and each row starts its
 * intent. Options are picked through choose, which clicks an item in the GridView of the latest
 * popup window. Premium and influencer flags are written straight into AppPreferences, reached
 * through the application's generated singleton component, and the tests then wait for the screens
 * to react.
 */
package com.mineto.belrilia

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.settings.AboutActivity
import com.mineto.belrilia.ui.PromoCodeActivity
import com.mineto.belrilia.settings.SettingsActivity
import com.mineto.belrilia.search.SearchActivity
import androidx.fragment.app.FragmentActivity
import app.tabs.SettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the switchingProvider again. The result is cast to
     * AppPreferences and throws ClassCastException if it is anything else.
     */
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    /**
     * Each call launches a new SettingsActivity, so the second call in a test acts as the restart.
     */
    private fun settings() = launch(Intent(app, SettingsActivity::class.java)) as SettingsActivity

    /** Picks the option at [position] in the popup the last tap opened. */
    private fun choose(position: Int) {
        // latestPopupWindow is the last popup shown anywhere in the app, so choose must directly
        // follow the tap that opened the popup.
        val grid = shadowOf(app).latestPopupWindow.contentView.findViewById<GridView>(R.id.optionsGrid)!!
        // performItemClick needs the child view, its position and an id, and the position is
        // reused as the id.
        grid.performItemClick(grid.getChildAt(position), position, position.toLong())
    }

    @Test
    fun theChosenUnitAndIntervalShowAtOnceAndAfterARestart() {
        val settings = settings()
        // inch is the unit shown before any choice is made.
        assertEquals("inch", settings.binding.unitValue.text.toString())
        settings.binding.unitRow.performClick()
        // The open popup dims what is behind it and keeps its own flags: it takes no focus.
        val wanted = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Masking with wanted keeps only the two checked bits, so any other flags on the window do
        // not matter.
        assertEquals(wanted, (shadowOf(app).latestPopupWindow.contentView.rootView.layoutParams as WindowManager.LayoutParams).flags and wanted)
        // Option 0 sets the unit to cm, and option 3 below sets the interval to 60sec.
        choose(0)
        settings.binding.refreshRow.performClick()
        choose(3)
        waitFor { settings.binding.unitValue.text.toString() == "cm" && settings.binding.durationValue.text.toString() == "60sec" }
        assertEquals("cm", settings.binding.unitValue.text.toString())
        assertEquals("60sec", settings.binding.durationValue.text.toString())

        // The new activity reads the stored values back.
        val again = settings()
        waitFor { again.binding.unitValue.text.toString() == "cm" && again.binding.durationValue.text.toString() == "60sec" }
        assertEquals("cm", again.binding.unitValue.text.toString())
        assertEquals("60sec", again.binding.durationValue.text.toString())
    }

    @Test
    fun restoreWithTheUnpaidStoreReportsNoPurchaseAndPremiumHidesTheUpgrade() {
        val settings = settings()
        // premiumCard is visible for a non-premium user once state has loaded.
        waitFor { settings.binding.premiumCard.visibility == View.VISIBLE }
        settings.binding.restoreRow.performClick()
        // Restore finds no purchase and shows restore_none.
        assertEquals(app.getString(R.string.restore_none), ShadowToast.getTextOfLatestToast())

        // Written off the main thread, which the screen's own writes need free.
        CoroutineScope(Dispatchers.IO).launch { repository.setPremium(true) }
        // Setting premium hides both the card and the upgrade banner.
        waitFor { settings.binding.premiumCard.visibility == View.GONE }
        assertEquals(View.GONE, settings.binding.upgradeBanner.visibility)
        assertEquals(View.GONE, settings.binding.premiumCard.visibility)
    }

    @Test
    fun eachRowOpensWhatItsLabelNames() {
        val settings = settings()
        // open clicks a row and returns the intent it started. Each call takes that intent off the
        // queue, so the two calls on cacheRow start two activities.
        fun open(row: View): Intent {
            row.performClick()
            return shadowOf(settings).nextStartedActivity
        }
        val b = settings.binding
        // cacheRow opens the paywall with source settings.
        assertEquals("settings", open(b.cacheRow).getStringExtra("source"))
        assertEquals(SubscriptionActivity::class.java.name, open(b.cacheRow).component!!.className)
        assertTrue(open(b.helpRow).dataString!!.contains("Terms-of-Use"))
        assertTrue(open(b.privacyRow).dataString!!.contains("Privacy-Policy"))
        assertEquals(AboutActivity::class.java.name, open(b.contactRow).component!!.className)
        assertEquals(PromoCodeActivity::class.java.name, open(b.backRow).component!!.className)
        // rateRow opens the market link for this package.
        assertEquals("market://details?id=${app.packageName}", open(b.rateRow).dataString)
        val share = open(b.shareRow)
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share sends the store page of this package in EXTRA_TEXT.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
        val mail = open(b.feedbackRow)
        // Feedback is an email intent whose body includes the OS version line.
        assertEquals("message/rfc822", mail.type)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("OS version : Android 15(sdk 35)"))
    }

    @Test
    fun aboutShowsTheVersionAndBackCloses() {
        val about = launch(Intent(app, AboutActivity::class.java))
        assertEquals("Version: 1.2.1", about.findViewById<android.widget.TextView>(R.id.versionText)!!.text.toString())
        about.findViewById<View>(R.id.back)!!.performClick()
        // The back view finishes the about screen.
        assertTrue(about.isFinishing)
    }

    @Test
    fun theSettingsTabShowsAndSavesAsTheScreenDoesAndItsRowsAct() {
        // The home screen hosts the tab; until it builds, another of the graph's activities does.
        val host = launch(Intent(app, SearchActivity::class.java)) as FragmentActivity
        // The fragment is added straight to the host's content container with commitNow, so its
        // views exist before the wait starts.
        val tab = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // 30sec is the interval before any choice, and premiumCard shows for a non-premium user.
        waitFor { tab.binding.intervalValueText.text.toString() == "30sec" && tab.binding.premiumCard.visibility == View.VISIBLE }
        assertEquals("inch", tab.binding.unitValueText.text.toString())

        tab.binding.unitRow.performClick()
        // Option 0 gives cm, the same as on the settings screen.
        choose(0)
        waitFor { tab.binding.unitValueText.text.toString() == "cm" }
        assertEquals("cm", tab.binding.unitValueText.text.toString())

        tab.binding.termsText.performClick()
        assertTrue(shadowOf(host).nextStartedActivity.dataString!!.contains("Terms-of-Use"))
        tab.binding.upgradeFrame.performClick()
        // upgradeFrame opens the paywall with source settings.
        assertEquals("settings", shadowOf(host).nextStartedActivity.getStringExtra("source"))

        // The influencer flag alone is enough to hide upgradeFrame and premiumCard.
        CoroutineScope(Dispatchers.IO).launch { repository.setInfluencer(true) }
        waitFor { tab.binding.upgradeFrame.visibility == View.GONE }
        assertEquals(View.GONE, tab.binding.premiumCard.visibility)
    }
}
