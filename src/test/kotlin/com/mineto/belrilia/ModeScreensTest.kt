/*
 * Checks the paid-mode preview, the mode tutorial and the measure screen's decision to open that
 * tutorial. The preview tests drive MeasureProActivity's mode strip and its continue button, which
 * hands the chosen mode to the paywall and finishes when a result comes back. The tutorial tests
 * tick "don't show again" in MeasureVideoActivity, then show that a second tutorial and the
 * measure screen both read that choice from the preferences in tiltPref. tutorialOpenedBy stores a
 * mode, launches the measure screen with showHint and scans the activities it started for the
 * tutorial.
 */
package com.mineto.belrilia

import android.app.Activity
import android.content.Intent
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import app.ui.ModeAdapter2
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.ui.MeasureProActivity
import com.mineto.belrilia.ui.MeasureVideoActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import modes.CaptureMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The paid-mode preview (MeasurePro) and the mode tutorial (MeasureVideo), and the measure screen opening the tutorial. */
@RunWith(AppRunner::class)
class ModeScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    @Test
    fun thePreviewShowsTheModeStripAndContinuesToThePaywallWhoseResultClosesIt() {
        val preview = launch(Intent(app, MeasureProActivity::class.java).putExtra("selected_mode", "CUBOID")) as MeasureProActivity
        val strip = preview.binding.modesRecyclerView
        val adapter = strip.adapter as ModeAdapter2
        // The strip's selected index starts at CaptureMode.entries.size × 1000 plus the mode's
        // ordinal; the next position then holds the mode after CUBOID, which the paywall extra
        // below shows to be SQUARE.
        val cuboid = CaptureMode.entries.size * 1000 + CaptureMode.CUBOID.ordinal
        assertEquals(cuboid, adapter.selectedIndex)
        // The strip has to be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder.
        strip.measure(4000, 400); strip.layout(0, 0, 4000, 400)
        strip.findViewHolderForAdapterPosition(cuboid + 1)!!.itemView.performClick()
        assertEquals(cuboid + 1, adapter.selectedIndex)

        preview.binding.continueFab.performClick()
        val paywall = shadowOf(preview).nextStartedActivityForResult
        assertEquals(SubscriptionActivity::class.java.name, paywall.intent.component!!.className)
        assertEquals(CaptureMode.SQUARE.name, paywall.intent.getStringExtra(SubscriptionActivity.EXTRA_SELECTED_MODE))
        // Returning a result from the paywall finishes the preview.
        shadowOf(preview).receiveResult(paywall.intent, 300, null)
        assertTrue(preview.isFinishing)

        // Without a mode the preview still opens, on the line's tutorial.
        val bare = launch(Intent(app, MeasureProActivity::class.java)) as MeasureProActivity
        assertTrue(!bare.isFinishing)
        // With no selected_mode extra the preview stays open and plays the line mode's tutorial
        // video from the app's raw resources.
        assertEquals("android.resource://${app.packageName}/${R.raw.measure_tutorial_line}", shadowOf(bare.binding.tutorialVideoView).videoURIString)
    }

    @Test
    fun theTutorialShowsItsModeRemembersDontShowAgainAndTheMeasureScreenThenSkipsIt() {
        val tutorial = launch(Intent(app, MeasureVideoActivity::class.java).putExtra("selected_mode", "ANGLE")) as MeasureVideoActivity
        assertEquals(app.getString(R.string.measure_with_angle), tutorial.binding.tvModeTitle.text.toString())
        // The checkbox gets its click listener only after setup finishes, so the test waits for it
        // before clicking.
        waitFor { tutorial.binding.checkedText.hasOnClickListeners() }
        tutorial.binding.checkedText.performClick()
        // Ticking the box stores the mode's name in tiltPref, and a later tutorial for the same
        // mode opens with the box checked.
        waitFor { runBlocking { repository.tiltPref.first() } == setOf("ANGLE") }
        val again = launch(Intent(app, MeasureVideoActivity::class.java).putExtra("selected_mode", "ANGLE")) as MeasureVideoActivity
        waitFor { again.binding.checkedText.isChecked }
        assertTrue(again.binding.checkedText.isChecked)
        tutorial.binding.btnStart.performClick()
        val next = shadowOf(tutorial).nextStartedActivity
        // The start button opens HomeActivity and passes the same selected_mode on.
        assertEquals(HomeActivity::class.java.name to "ANGLE", next.component!!.className to next.getStringExtra("selected_mode"))

        // The measure screen opened with its hint opens the tutorial only for modes not remembered.
        assertEquals(null, tutorialOpenedBy(CaptureMode.ANGLE))
        assertEquals(CaptureMode.LINE.name, tutorialOpenedBy(CaptureMode.LINE)?.getStringExtra("selected_mode"))
    }

    private fun tutorialOpenedBy(mode: CaptureMode): Intent? {
        // The stored ordinal sets the mode the measure screen opens in.
        runBlocking { repository.updateState(repository.dataStore, AppPreferences.getModeKey(), mode.ordinal) }
        deviceWithOpenGlEs3()
        val screen = launch(Intent(app, MeasureActivity::class.java).putExtra("FOLDER_NAME", "default").putExtra("showHint", true)) as MeasureActivity
        // The screen has to reach the stored mode and take its unit from uiState before its
        // started activities are checked.
        waitFor { screen.measureMode == mode && screen.unitType == screen.viewModel.uiState.value.currentUnit }
        // Started activities are taken one at a time until the queue is empty; the first
        // MeasureVideoActivity among them is returned, and null if none was started.
        return generateSequence { shadowOf(screen as Activity).nextStartedActivity }.firstOrNull { it.component?.className == MeasureVideoActivity::class.java.name }
    }
}
