/*
 * Wraps the confirmation dialog's root and looks up its four views by id when the object is built;
 * inflate makes a fresh, unattached tree for each dialog.
 */
package app.databinding

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.TextView
import bindings.need
import com.mineto.belrilia.R

/** A confirmation dialog (layout dialog_confirm): title, message, confirm and cancel. */
class ConfirmDialogBinding(val root: ConstraintLayout) {
    val titleText: TextView = root.need(R.id.titleText)
    val messageText: TextView = root.need(R.id.messageText)
    val actionButton: TextView = root.need(R.id.actionButton)
    val cancelButton: TextView = root.need(R.id.cancelButton)

    companion object {
        // The root is cast to ConstraintLayout, so a layout with another root type throws
        // ClassCastException.
        fun inflate(inflater: LayoutInflater): ConfirmDialogBinding =
            ConfirmDialogBinding(inflater.inflate(R.layout.dialog_confirm, null, false) as ConstraintLayout)
    }
}
