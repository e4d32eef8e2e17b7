/*
 * Handles two asynchronous results for HomeFragment: the camera permission request and a profile
 * fetch from the Adapty SDK. A denied permission shows a cancelable dialog whose button is wired
 * to ClickHandler. A granted one calls startMeasure with the fragment's viewMode and logs an
 * event. The profile result pushes the premium flag into the fragment's projectViewModel, or
 * records the error.
 */
package app.tabs

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.ActivityResultCallback
import app.common.DialogCameraPermissionBinding
import app.paywall.AnalyticsLogger
import app.ui.ClickHandler
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback

class CameraAndPremiumCallback( private val fragment: HomeFragment) : ActivityResultCallback<Boolean>, ResultCallback<AdaptyResult<AdaptyProfile>> {

    override fun onActivityResult(value: Boolean) {
        val isGranted = value
        if (!isGranted) {
            // requireActivity throws if the fragment is no longer attached when the permission
            // result arrives.
            val dialog = Dialog(fragment.requireActivity())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)

            val dialogBinding = DialogCameraPermissionBinding.inflate(LayoutInflater.from(fragment.requireActivity()))
            dialog.setContentView(dialogBinding.root as ConstraintLayout)
            dialog.window!!.setLayout(-1, -2)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))

            (dialogBinding.actionButton as TextView).setOnClickListener(ClickHandler(fragment, dialog,5))
            dialog.show()
        } else {
            fragment.startMeasure(fragment.viewMode)
            AnalyticsLogger.logAnalyticsEvent("camera_enabled", null)
        }
    }

    override fun onResult(result: AdaptyResult<AdaptyProfile>) {
        when (result) {
            is AdaptyResult.Success -> {
                val it = result.value
                // A profile with no "premium" entry, or with an inactive one, counts as not
                // subscribed, so setPremium(false) is called.
                val subscribed = it.accessLevels["premium"]?.isActive ?: false
                fragment.projectViewModel.setPremium(subscribed)
            }
            is AdaptyResult.Error -> {
                AnalyticsLogger.recordException(result.error)
            }
        }
    }


}
