package app.actions

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.Window
import app.common.DialogCameraPermissionBinding
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.HomeActivity

class HomePermissionCallback(
    private val activity: HomeActivity,
    private val kind: Int
) : k.b<Boolean>, p7.i_2 {

    override fun onActivityResult(isGranted: Boolean) {
        // kind 0 handles the camera permission result; every other value handles notifications.
        when (kind) {
            0 -> {
                if (!isGranted) {
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(true)
                    val dialogView = DialogCameraPermissionBinding.inflate(LayoutInflater.from(activity))
                    dialog.setContentView(dialogView.root)
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                    dialog.window!!.setLayout(-1, -2)
                    // A transparent window background lets the inflated layout draw its own
                    // background.
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialogView.actionButton.setOnClickListener(
                        DialogClickListener(
                            activity, dialog, 0
                        )
                    )
                    dialog.show()
                } else {
                    AnalyticsLogger.logAnalyticsEvent("camera_enabled", null)
                    // The measure screen opens only after camera access is granted.
                    activity.openMeasure()
                }
            }
            else -> {
                if (!isGranted) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so a denial on
                    // older versions shows nothing.
                    if (Build.VERSION.SDK_INT >= 33) {
                        // True means the user can still be asked again; false usually follows a
                        // permanent denial, so the other branch points to settings.
                        if (activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                            val builder = k7.b(activity).a("Alert")
                            val params = builder.a
                            params.f = "Notification permission is required, to show notification"
                            // Listener kind 0 is for the rationale case and kind 1 for the
                            // settings case.
                            val listener = NotificationDialogClickListener(activity, 0)
                            params.g = "Ok"
                            params.h = listener
                            params.i = "Cancel"
                            params.j = null
                            builder.create().show()
                        } else {
                            val builder = k7.b(activity).a("Notification Permission")
                            val params = builder.a
                            params.f = "Notification permission is required, Please allow notification permission from setting"
                            val listener = NotificationDialogClickListener(activity, 1)
                            params.g = "Ok"
                            params.h = listener
                            params.i = "Cancel"
                            params.j = null
                            builder.create().show()
                        }
                    }
                } else {
                    AnalyticsLogger.logAnalyticsEvent("notifications_enabled", null)
                }
            }
        }
    }
}
