/*
 * Handles clicks on Home's permission and notification dialogs, dismissing the dialog and then
 * acting on the kind fixed at construction.
 */
package app.actions

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.prefs.AppPreferences
import com.mineto.belrilia.ui.HomeActivity
import kotlinx.coroutines.launch

/**
 * Home's dialog buttons. With a kind: 0 is the camera dialog's button (asks for the camera again and
 * opens the app's settings), 1 the notification prompt's confirm (asks for POST_NOTIFICATIONS).
 * Without one it is the prompt's cancel, which records that the user declined it.
 */
class DialogClickListener(
    private val activity: HomeActivity,
    private val dialog: Dialog,
    private val kind: Int
) : View.OnClickListener {

    /**
     * The two-argument form passes kind -1, which reaches the else branch.
     */
    constructor(dialog: Dialog, activity: HomeActivity) : this(activity, dialog, -1)

    override fun onClick(view: View?) {
        dialog.dismiss()
        when (kind) {
            0 -> {
                // Both steps run: the permission request is launched, and the settings screen is
                // started right after it.
                activity.cameraLauncher.launch(Manifest.permission.CAMERA)
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
            }
            1 -> activity.galleryLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            else -> activity.lifecycleScope.launch {
                activity.appPreferences!!.updateFlag(AppPreferences.skipKey, true)
            }
        }
    }
}
