/*
 * Closes the dialog it was built with whenever the button is clicked.
 */
package app.folder

import android.app.Dialog
import android.view.View

/** A dialog's cancel button: it only closes the dialog. */
class DismissListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
