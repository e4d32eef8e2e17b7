/*
 * Lets one click handler serve both the settings activity and the settings tab. Each exposes its
 * host, the anchors that popups open from, the views hidden for paying users, the chosen unit and
 * interval, and its SettingsViewModel2.
 */
package settings

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.export.SettingsViewModel2
import app.ui.LengthUnit

/** A screen whose rows SettingsClickListener serves: the settings screen or the settings tab. */
interface SettingsScreen {
    /** The activity the rows start screens from and show popups over. */
    val host: AppCompatActivity
    /** The unit and interval values (TextViews), where their popups open. */
    val unitAnchor: View
    val durationAnchor: View
    /** What hides for a premium or influencer user. */
    val upgradeBanner: View
    val premiumCard: View
    var selectedUnit: LengthUnit
    var refreshIntervalMillis: Long
    val settingsViewModel: SettingsViewModel2
}
