/*
 * Inflates the camera-permission dialog's layout and exposes its root and action button for the
 * dialog to show and wire.
 */
package app.common

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.need
import com.mineto.belrilia.R

/** The camera-permission dialog (layout dialog_camera_permission): its one button. */
class DialogCameraPermissionBinding(val root: ConstraintLayout, val actionButton: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogCameraPermissionBinding {
            // With no parent, the root's layout parameters from the XML are not applied here.
            val view = inflater.inflate(R.layout.dialog_camera_permission, null, false)
            return DialogCameraPermissionBinding(view as ConstraintLayout, view.need(R.id.actionButton))
        }
    }
}
