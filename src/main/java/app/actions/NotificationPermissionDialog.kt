/*
 * Shows a custom dialog over HomeActivity on API 33 and above unless the stored skip flag is set.
 * The flag is read once with first(), so run suspends only for that read, and it returns right
 * after show() without waiting for a button. The confirm button gets a DialogClickListener built
 * from the activity, the dialog and 1. The cancel button gets one built from the dialog and then
 * the activity.
 */
package app.actions

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mineto.belrilia.ui.HomeActivity
import dialogs.DialogBinding
import kotlinx.coroutines.flow.first

class NotificationPermissionDialog(
    private val activity: HomeActivity
) {

    suspend fun run() {

        val skipPref =
            activity.appPreferences!!.skipPref.first()

        if (
            Build.VERSION.SDK_INT >= 33
            && !skipPref
        ) {

            val dialog =
                Dialog(activity).apply {

                    // Android requires window features to be requested before setContentView, so
                    // this call must stay first.
                    requestWindowFeature(
                        Window.FEATURE_NO_TITLE
                    )

                    setCancelable(true)

                    val binding =
                        DialogBinding.inflate(
                            LayoutInflater.from(activity)
                        )

                    setContentView(binding.root as ConstraintLayout)

                    window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // A transparent window background lets only the inflated layout's own drawing
                    // show, with no default frame around it.
                    window!!.setBackgroundDrawable(
                        ColorDrawable(
                            Color.TRANSPARENT
                        )
                    )

                    (binding.confirmButton as TextView).setOnClickListener(
                        DialogClickListener(
                            activity,
                            this,
                            1
                        )
                    )

                    (binding.cancelButton as TextView).setOnClickListener(
                        DialogClickListener(
                            this,
                            activity
                        )
                    )

                    show()
                }
        }
    }
}
