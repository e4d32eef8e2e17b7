/*
 * Copies one MeasureUiState onto the MeasureActivity, its modeManager and the shared
 * PaywallConfig. It then decides whether to run the splash hider and whether to open the tutorial
 * video for the current mode. It touches views and starts an activity, which Android requires on
 * the main thread.
 */
package app.actions

import android.content.Intent
import android.view.View
import app.graph.PaywallConfig
import app.export.MeasureUiState
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.ui.MeasureVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import modes.CaptureMode

class MeasureModeApplier(
    private val activity: MeasureActivity
) {

    fun apply(state: MeasureUiState) {

        activity.arEnabled = state.isPremium

        val currentUnit = state.currentUnit

        activity.unitType = currentUnit

        activity.recordDurationLimit =
            state.videoDuration

        // isFirstOpen drives isPaused, which the splash and hint checks below read, so this
        // assignment has to come before them.
        activity.isPaused =
            state.isFirstOpen

        activity.measureMode =
            state.currentMode

        activity.recordedFrames =
            state.currentPlotForDirection

        activity.modeManager.setDistanceUnit(
            currentUnit
        )

        activity.modeManager.currentMode =
            activity.measureMode

        // indexOf yields -1 when the mode is not in orderedValues; for example, the third listed
        // mode gives 2.
        PaywallConfig.lineIndex =
            CaptureMode.orderedValues.indexOf(
                activity.measureMode
            )

        PaywallConfig.revision =
            activity.unitType.ordinal

        activity.binding.unitLabel.text =
            activity.unitType.label

        activity.sessionState =
            state.count

        activity.hiddenModeNames =
            state.getTilt

        val tutorials =
            state.tutorialsToNotShow

        AnalyticsLogger.logMessage(
            "Some Thing$tutorials",
            ""
        )

        // Only the paused case launches the 4-second splash hider on the activity's lifecycle
        // scope. The recording controls are shown or hidden to match.
        if (activity.isPaused) {

            activity.lifecycleScope.launch(
                Dispatchers.Main
            ) {

                MeasureSplashHider(activity)
                    .run()
            }

            activity.binding.recordingControls.root.visibility =
                View.VISIBLE

        } else {

            activity.binding.recordingControls.root.visibility =
                View.GONE
        }

        // When a tutorial list exists, the video opens only for a mode not in it. Clearing
        // showHint stops a repeat on the next state, and the return skips the second check.
        if (
            activity.showHint &&
            tutorials != null &&
            !tutorials.contains(
                activity.measureMode.name
            )
        ) {

            val videoIntent = Intent(
                activity.applicationContext,
                MeasureVideoActivity::class.java
            )

            videoIntent.putExtra(
                "selected_mode",
                activity.measureMode.name
            )

            activity.startActivity(
                videoIntent
            )

            activity.showHint = false

            return
        }

        // When there is no tutorial list at all, the video opens only if the screen is not paused,
        // so a first open never starts it here.
        if (
            !activity.isPaused &&
            activity.showHint &&
            tutorials == null
        ) {

            val videoIntent = Intent(
                activity.applicationContext,
                MeasureVideoActivity::class.java
            )

            videoIntent.putExtra(
                "selected_mode",
                activity.measureMode.name
            )

            activity.startActivity(
                videoIntent
            )

            activity.showHint = false
        }
    }
}
