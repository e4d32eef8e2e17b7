package app.measure

import androidx.fragment.app.FragmentActivity
import app.listener.OnModeSelectedListener
import app.ruler.core.OneDimensionalBarcodeWriter
import app.tabs.HomeFragment
import modes.CaptureMode
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.widget.SmartRulerWidgetConfigActivity
import kotlinx.coroutines.launch
import com.mineto.belrilia.ui.MeasureProActivity

/**
 * The mode picks of the mode lists: [kind] 11 is the home tab's ([target] its HomeFragment), 3 the
 * measure screen's tools sheet ([target] the MeasureActivity), 4 the widget's configuration.
 */
open class ObjectWrapper(val kind: Int, val target: Any?) : OnModeSelectedListener {

    override fun onModeSelected(mode: CaptureMode) {
        // Kind 11 wraps a HomeFragment; every other kind expects a MainActivity.
        when (kind) {
            // A paid mode for a free user opens the paywall; any other becomes the screen's mode.
            3 -> {
                val activity = target as MeasureActivity
                if (!mode.isFree && !activity.arEnabled) {
                    activity.startActivity(Intent(activity, SubscriptionActivity::class.java).putExtra("source", "tools_upgrade_btn"))
                    return
                }
                activity.measureMode = mode
                activity.modeManager.currentMode = mode
                activity.lifecycleScope.launch { activity.viewModel.recordModeSelection(mode) }
                activity.modeSelectorDialog.value.dismiss()
            }
            // The picked mode waits for the confirm button.
            4 -> {
                val activity = target as SmartRulerWidgetConfigActivity
                activity.mode = mode
                activity.selectedMode = mode.name
                activity.binding.confirmButton.visibility = View.VISIBLE
            }
            11 -> {
                val isFree = mode.isFree
                val fragment = target as HomeFragment
                // Paid modes for non-pro users open the upgrade screen with the mode name; nothing
                // else starts.
                if (!isFree && !fragment.isPro) {
                    val intent = Intent(fragment.requireActivity(), MeasureProActivity::class.java)
                    intent.putExtra("selected_mode", mode.name)
                    fragment.startActivity(intent)
                } else {
                    val activity: FragmentActivity = fragment.requireActivity()
                    if (OneDimensionalBarcodeWriter.hasCameraPermission(activity)) {
                        fragment.startMeasure(mode)
                    } else {
                        // Without camera permission, only the permission request is launched;
                        // measuring is not started here; the mode waits for the answer.
                        fragment.viewMode = mode
                        fragment.cameraPermissionLauncher.launch("android.permission.CAMERA")
                    }
                }
            }
            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            // else -> {
            //     val isFree = mode.isFree
            //     val activity = target as MainActivity
            //     if (!isFree && !activity.isPro) {
            //         val intent = Intent(activity.applicationContext, MeasureProActivity::class.java)
            //         intent.putExtra("selected_mode", mode.name)
            //         activity.startActivity(intent)
            //     } else {
            //         val applicationContext = activity.applicationContext
            //         if (PermissionUtils.hasCameraPermission(applicationContext)) {
            //             val intent = Intent(activity.applicationContext, MeasureActivity::class.java)
            //             intent.putExtra("FOLDER_NAME", "default")
            //             intent.putExtra("showHint", true)
            //             activity.startActivity(intent)
            //             val viewModel = activity.viewModel
            //             // Recording runs in viewModelScope, so the activity launch never waits for
            //             // it and clearing the ViewModel cancels it.
            //             viewModel.viewModelScope.launch {
            //                 viewModel.recordModeSelection(mode)
            //             }
            //             // Event name is the title with spaces removed, e.g. "Floor Area" becomes
            //             // "FloorArea".
            //             Analytics.logEvent(
            //                 mode.title.replace(" ", ""),
            //                 mapOf("source" to "home_screen"),
            //             )
            //         } else {
            //             activity.cameraPermissionLauncher.launch("android.permission.CAMERA")
            //         }
            //     }
            // }
        }
    }
}
