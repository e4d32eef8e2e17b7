/*
 * Keeps the tutorial's checkbox in step with the remembered set of modes, matching by the mode's
 * enum name.
 */
package app.actions

import app.ui.ActionClickListener
import com.mineto.belrilia.ui.MeasureVideoActivity
import modes.CaptureMode

/** Shows whether the tutorial's mode is among the remembered ones; its box toggles that (ActionClickListener 7). */
class MeasureVideoStateObserver(private val activity: MeasureVideoActivity) : suspend (Set<String>) -> Unit {
    override suspend fun invoke(value: Set<String>) {
        val mode = activity.captureMode
        activity.binding.checkedText.isChecked = mode.name in value
        // Each emission installs a fresh listener, replacing the previous one.
        activity.binding.checkedText.setOnClickListener(ActionClickListener(activity, mode, mode.name, 7))
    }
}
