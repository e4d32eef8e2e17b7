/*
 * Dispatches clicks on the ring screen by action code: closing the activity, switching between the
 * ring and finger tabs, stepping the seek bar progress, or dismissing the guide. A tab switch
 * swaps the tab labels, then launches a coroutine on the main thread that updates the instruction
 * and content after its delay.
 */
package app.measure.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.export.projectSettingsSaver
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RingClickListener(val activity: RingActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // A null background marks the unselected tab, so clicking the ring tab while it is
                // already selected does nothing.
                if (activity.binding.ringTab.background == null) {
                    val binding = activity.binding
                    RingActivity.swapTextPositions(binding.ringTab, binding.fingerTab)
                    CoroutineScope(Dispatchers.Main).launch(block = RingShowHintCoroutine(activity))
                    AnalyticsLogger.logScreenView("ring_size_finder")
                }
            }

            2 -> {
                // Progress stays within 0 to 100: at 0 the minus action is ignored, while at 57 it
                // becomes 56 and the seek bar and measurements follow.
                if (activity.progress > 0) {
                    activity.progress--
                    activity.binding.seekBar.setProgress(activity.progress)
                    activity.updateMeasurements(activity.progress)
                }
            }

            3 -> {
                if (activity.progress < 100) {
                    activity.progress++
                    activity.binding.seekBar.setProgress(activity.progress)
                    activity.updateMeasurements(activity.progress)
                }
            }

            4 -> {
                if (activity.binding.fingerTab.background == null) {
                    val binding = activity.binding
                    RingActivity.swapTextPositions(binding.fingerTab, binding.ringTab)
                    CoroutineScope(Dispatchers.Main).launch(block = RingResetHintCoroutine(activity))
                    AnalyticsLogger.logScreenView("finger_size_finder")
                }
            }

            else -> {
                // Dismissing the guide also saves settings in the view model scope and cancels any
                // running image job.
                activity.binding.ringGuide.root.visibility = View.GONE
                val settingsViewModel = activity.viewModel
                settingsViewModel.viewModelScope.launch { settingsViewModel.projectSettingsSaver() }
                activity.imageJob?.cancel(null)
                AnalyticsLogger.logAnalyticsEvent("finger_guide", null)
            }
        }
    }
}
