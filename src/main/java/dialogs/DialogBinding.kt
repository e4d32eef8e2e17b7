/*
 * Unlike the other bindings, this one receives its views through the constructor. inflate finds
 * both buttons under the inflated root and passes them in, with the root cast to ConstraintLayout.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.need
import com.mineto.belrilia.R

/** The notification prompt (layout dialog_notification): confirm and cancel. */
class DialogBinding(val root: ConstraintLayout, val confirmButton: View, val cancelButton: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogBinding {
            val view = inflater.inflate(R.layout.dialog_notification, null, false)
            return DialogBinding(view as ConstraintLayout, view.need(R.id.confirmButton), view.need(R.id.cancelButton))
        }
    }
}
