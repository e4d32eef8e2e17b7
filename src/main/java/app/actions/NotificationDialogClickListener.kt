/*
 * Answers the notification alerts' positive button by retrying the permission or opening the app's
 * settings.
 */
package app.actions

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.mineto.belrilia.ui.HomeActivity

/** The notification alerts' "Ok": kind 0 asks for the permission again, 1 opens the app's settings. */
class NotificationDialogClickListener(private val activity: HomeActivity, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The dialog and button arguments are ignored; only the kind fixed at construction
        // decides, and any kind other than 0 opens settings.
        if (kind == 0) {
            activity.galleryLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            )
        }
    }
}
