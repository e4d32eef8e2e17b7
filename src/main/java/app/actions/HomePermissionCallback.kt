/*
 * Handles the result of a runtime permission request and, separately, bottom navigation taps on
 * the home screen. The kind given at construction picks the permission. With 0 (camera), a grant
 * opens measuring and a denial shows an explanatory dialog. With any other value (notifications),
 * a denial shows one of two alert dialogs. Each granted result logs an analytics event.
 */
package app.actions

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.Window
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import app.common.DialogCameraPermissionBinding
import com.google.android.material.navigation.NavigationBarView
import com.mineto.belrilia.R
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.HomeActivity

class HomePermissionCallback(
    private val activity: HomeActivity,
    private val kind: Int
) : ActivityResultCallback<Boolean>, NavigationBarView.OnItemSelectedListener {

    override fun onActivityResult(isGranted: Boolean) {
        when (kind) {
            0 -> {
                if (!isGranted) {
                    // Untitled, cancellable dialog stretched to full width (-1 is MATCH_PARENT)
                    // and wrapped in height (-2 is WRAP_CONTENT). The transparent window
                    // background means only the inflated layout's own drawing shows.
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setCancelable(true)
                    val dialogView = DialogCameraPermissionBinding.inflate(LayoutInflater.from(activity))
                    dialog.setContentView(dialogView.root)
                    dialog.window!!.setLayout(-1, -2)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialogView.actionButton.setOnClickListener(
                        DialogClickListener(
                            activity, dialog, 0
                        )
                    )
                    dialog.show()
                } else {
                    AnalyticsLogger.logAnalyticsEvent("camera_enabled", null)
                    activity.openMeasure()
                }
            }
            else -> {
                if (!isGranted) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that a
                    // denial shows nothing.
                    if (Build.VERSION.SDK_INT >= 33) {
                        // True after an earlier plain denial, so the user gets a short
                        // explanation; otherwise the message points to system settings. The two
                        // dialogs differ only in text and the listener's second argument.
                        if (activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                            val builder = AlertDialog.Builder(activity).setTitle("Alert")
                            builder.setMessage("Notification permission is required, to show notification")
                            val listener = NotificationDialogClickListener(activity, 0)
                            builder.setPositiveButton("Ok", listener)
                            // A null listener still lets Cancel dismiss the dialog.
                            builder.setNegativeButton("Cancel", null)
                            builder.create().show()
                        } else {
                            val builder = AlertDialog.Builder(activity).setTitle("Notification Permission")
                            builder.setMessage("Notification permission is required, Please allow notification permission from setting")
                            val listener = NotificationDialogClickListener(activity, 1)
                            builder.setPositiveButton("Ok", listener)
                            builder.setNegativeButton("Cancel", null)
                            builder.create().show()
                        }
                    }
                } else {
                    AnalyticsLogger.logAnalyticsEvent("notifications_enabled", null)
                }
            }
        }
    }

    /** kind 2: the bottom navigation's items pick Home's pages 0..3. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any id other than the first three, an unknown one included, selects page 3. Returning
        // true marks the tapped item as selected.
        activity.binding.vp2.currentItem = when (item.itemId) {
            R.id.projects -> 0
            R.id.folders -> 1
            R.id.tools -> 2
            else -> 3
        }
        return true
    }
}
