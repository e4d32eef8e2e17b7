/*
 * After a 100 ms delay, shows a dialog only on API 33 and above while the activity's isPrepared
 * flag is false; otherwise it does nothing. The dialog is inflated from DialogBinding, sized to
 * full width and content height over a transparent background, and both buttons get
 * PermissionDialogClickListener instances that hold the dialog.
 */
package app.actions

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import app.bindings.DialogBinding
import com.mineto.belrilia.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MainPermissionDialog(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        if (Build.VERSION.SDK_INT >= 33) {
            if (!activity.isPrepared) {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(1)
                // Being cancelable, the dialog can be closed with the back key without either
                // button listener running.
                dialog.setCancelable(true)
                val b = DialogBinding.inflate(LayoutInflater.from(activity))
                dialog.setContentView(b.root)
                dialog.window!!.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT
                )
                dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                b.confirmButton.setOnClickListener(
                    PermissionDialogClickListener(activity, dialog, 0)
                )
                b.cancelButton.setOnClickListener(
                    PermissionDialogClickListener(dialog, activity)
                )
                dialog.show()
            }
        }
    }
}
