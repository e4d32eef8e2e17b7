/*
 * Drives the home screen end to end under Robolectric: the default tab and its lists, bottom
 * navigation and back, picking free and paid modes, camera and notification permission answers,
 * and the offer buttons and their countdown. Permissions are answered by hand through answer, and
 * started activities are read back from the shadow. PaywallConfig, which the tests change, is
 * reset after each test.
 */
package com.mineto.belrilia

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import app.countdown.ExpiryCountdown
import app.data.AppDatabase
import app.data.ProjectEntity
import app.graph.BaseApplication
import app.graph.PaywallConfig
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import app.tabs.HomeFragment
import app.tabs.SettingsFragment
import app.tabs.ToolsFragment
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.ui.MeasureProActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import modes.CaptureMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each test reads the repository of its own fresh application.
     */
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    @After
    fun unpaid() {
        // PaywallConfig's values outlive a single test, so enabled and lineIndex go back to false
        // and LINE's index here.
        PaywallConfig.enabled = false
        PaywallConfig.lineIndex = CaptureMode.orderedValues.indexOf(CaptureMode.LINE)
    }

    private fun home(): HomeActivity {
        val home = launch(Intent(app, HomeActivity::class.java)) as HomeActivity
        // Returns only once a HomeFragment has a view, since the tests reach into its binding.
        waitFor { home.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return home
    }

    /**
     * first() fails if no HomeFragment is attached; home() waits for one.
     */
    private val HomeActivity.tab get() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

    /** Answers the permission request the screen made last, as the system would. */
    private fun HomeActivity.answer(granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        // Granting in the shadow application as well keeps later permission checks consistent with
        // the answer.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result; for a lone CAMERA request, that is one
        // PERMISSION_GRANTED or PERMISSION_DENIED.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun homeOpensOnTheHomeTabWithTheModesTheLastFiveProjectsAndTheFirstOpensOffer() {
        val projects = AppDatabase.getInstance(app).projectDao()
        // Inserted on a joined thread because Room refuses main-thread queries; the join makes all
        // seven rows land before the screen starts.
        Thread { (1..7).forEach { projects.insertProject(ProjectEntity(0, "default", "Project $it", "15 Dec 2026", 1, "", true, false)) } }
            .apply { start(); join() }
        val home = home()
        assertEquals(0, home.binding.vp2.currentItem)
        val tab = home.tab
        // One item per CaptureMode entry, eighteen in all.
        assertEquals(CaptureMode.entries.size, tab.binding.controls.recyclerView.adapter!!.itemCount)

        waitFor { tab.projectAdapter.currentList.size == 5 }
        // Seven projects, five shown, newest first: Project 7 down to Project 3.
        assertEquals((7 downTo 3).map { "Project $it" }, tab.projectAdapter.currentList.map { it.projectName })
        assertEquals(View.VISIBLE, tab.binding.projectsLayout.visibility)

        // The first open starts the one-day offer and is then over; the badge counts it down.
        waitFor { !runBlocking { repository.firstOpenPref.first() } }
        assertFalse(runBlocking { repository.firstOpenPref.first() })
        // The offer's end time is saved in the future under timer_end.
        assertTrue(OneDimensionalBarcodeWriter.prefs!!.getLong("timer_end", 0) > System.currentTimeMillis())
        waitFor { tab.binding.oval.count.text.isNotEmpty() }
        // Two-digit groups joined by colons, three or four of them, such as 23:59:59.
        assertTrue(tab.binding.oval.count.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d(:\\d\\d)?")))
    }

    @Test
    fun eachNavigationItemShowsItsPageAndBackReturnsToTheFirstThenCloses() {
        val home = home()
        // Each item maps to a page: tools to 2, settings to 3 and folders to 1; the fragment waits
        // let pages attach after the switch.
        home.binding.bottomNavigation.selectedItemId = R.id.tools
        assertEquals(2, home.binding.vp2.currentItem)
        waitFor { home.supportFragmentManager.fragments.any { it is ToolsFragment } }
        home.binding.bottomNavigation.selectedItemId = R.id.settings
        assertEquals(3, home.binding.vp2.currentItem)
        waitFor { home.supportFragmentManager.fragments.any { it is SettingsFragment } }
        home.binding.bottomNavigation.selectedItemId = R.id.folders
        assertEquals(1, home.binding.vp2.currentItem)

        // Back from any other page returns to page 0 first; only back on page 0 finishes the
        // activity.
        home.onBackPressed()
        assertEquals(0, home.binding.vp2.currentItem)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aFreeModeWaitsForTheCameraAndThenBecomesTheMeasuringMode() {
        val tab = home().tab
        val modes = tab.binding.controls.recyclerView
        // Without a measure and layout, no rows are bound and findViewHolderForAdapterPosition
        // returns null.
        modes.measure(2000, 2000); modes.layout(0, 0, 2000, 200)
        // ANGLE is at index 4, the same as its ordinal.
        val angle = CaptureMode.entries.indexOf(CaptureMode.ANGLE)
        modes.findViewHolderForAdapterPosition(angle)!!.itemView.performClick()
        val home = tab.requireActivity() as HomeActivity
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        // The pick is recorded in PaywallConfig before the camera answer arrives.
        assertEquals(angle, PaywallConfig.lineIndex)

        home.answer(granted = true)
        // Granting the camera starts MeasureActivity for the default folder, and the mode saved is
        // ANGLE's ordinal, 4.
        val measure = shadowOf(home).nextStartedActivity
        assertEquals(MeasureActivity::class.java.name, measure.component!!.className)
        assertEquals("default", measure.getStringExtra("FOLDER_NAME"))
        waitFor { runBlocking { repository.getSettingsFlow().first()[AppPreferences.getModeKey()] } == CaptureMode.ANGLE.ordinal }
        assertEquals(CaptureMode.ANGLE.ordinal, runBlocking { repository.getSettingsFlow().first()[AppPreferences.getModeKey()] })
    }

    @Test
    fun aPaidModeOpensItsPreviewForAFreeUser() {
        val tab = home().tab
        val modes = tab.binding.controls.recyclerView
        // A taller layout, so the row at CUBOID's position, 6, is bound too.
        modes.measure(2000, 2000); modes.layout(0, 0, 2000, 2000)
        modes.findViewHolderForAdapterPosition(CaptureMode.entries.indexOf(CaptureMode.CUBOID))!!.itemView.performClick()
        val preview = shadowOf(tab.requireActivity()).nextStartedActivity
        // CUBOID is not free, so the preview opens with the enum name as selected_mode.
        assertEquals(MeasureProActivity::class.java.name to "CUBOID", preview.component!!.className to preview.getStringExtra("selected_mode"))
    }

    @Test
    fun aDeniedCameraShowsTheDialogWhoseButtonAsksAgainAndOpensTheSettings() {
        val home = home()
        home.binding.tooglePrem.performClick()
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).lastRequestedPermission.requestedPermissions[0])
        // A denial shows the dialog; its button closes it and opens this app's details in the
        // system settings.
        home.answer(granted = false)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.actionButton)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun theNotificationPromptAsksForNotificationsAndItsCancelIsRemembered() {
        val home = home()
        // The prompt appears after the home screen starts, so the test waits for a dialog that has
        // confirmButton.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirmButton) != null }
        val prompt = ShadowDialog.getLatestDialog() as Dialog
        prompt.findViewById<TextView>(R.id.confirmButton)!!.performClick()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).lastRequestedPermission.requestedPermissions[0])

        // A second launch must show a new prompt, told apart from the first by identity.
        val again = home()
        waitFor { ShadowDialog.getLatestDialog() !== prompt }
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<TextView>(R.id.cancelButton)!!.performClick()
        // Cancel is stored as skipPref true, and the home screen stays open.
        waitFor { runBlocking { repository.skipPref.first() } }
        assertTrue(runBlocking { repository.skipPref.first() })
        assertFalse(again.isFinishing)
    }

    @Test
    fun theHomeButtonsOpenThePaywallsAndSearchAndTheOffersEndSwapsThem() {
        val tab = home().tab
        val home = tab.requireActivity() as HomeActivity
        tab.binding.oval.activateButton.performClick()
        val offer = shadowOf(home).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, offer.component!!.className)
        // The offer button passes its source and placement extras to SubscriptionActivity.
        assertEquals("home_offer_button" to "offerpaywall", offer.getStringExtra("source") to offer.getStringExtra("placementID"))
        tab.binding.launchbeeButton.performClick()
        assertEquals("home_screen", shadowOf(home).nextStartedActivity.getStringExtra("source"))
        tab.binding.searchButton.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // onFinish is called directly instead of waiting out the countdown.
        ExpiryCountdown(tab, 1, 1000).onFinish()
        // The default of -1 lets this tell a written 0 from a missing key.
        assertEquals(0L, OneDimensionalBarcodeWriter.prefs!!.getLong("timer_end", -1))
        assertEquals(View.GONE, tab.binding.oval.activateButton.visibility)
        // Once the offer has ended, the offer button hides and launchbeeButton takes its place.
        assertEquals(View.VISIBLE, tab.binding.launchbeeButton.visibility)
    }
}
