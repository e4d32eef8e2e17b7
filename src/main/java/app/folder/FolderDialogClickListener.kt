/*
 * Handles taps in a folder's options sheet, with the branch chosen by variant. Variant 0 opens a
 * confirm dialog for deleting the folder, and any other variant opens a full-screen bottom sheet
 * for renaming it. Both branches dismiss the options sheet held by the FolderBottomSheetHandler.
 * The confirm taps go to ActionClickListener with codes 2 and 1, and each is handed the handler,
 * the folder and the newly built dialog. While renaming, FolderTextWatcher variant 0 sets the
 * confirm icon's opacity from the typed name's length.
 */
package app.folder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DialogBinding
import app.data.FolderInfo
import app.databinding.ConfirmDialogBinding
import app.ui.ActionClickListener
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.R

class FolderDialogClickListener(val binding: FolderBottomSheetHandler, val folder: FolderInfo, val variant: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                val b = binding
                // The options sheet is dismissed before the delete dialog is built; the rename
                // branch dismisses it only after its new sheet is shown.
                b.optionsSheet.value.dismiss()
                val dialog = Dialog(b.host)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                // The folder's name fills the placeholder in the delete prompt string.
                val msg = b.host.getString(R.string.do_you_want_to_delete_folder, folder.folderName)
                val v = ConfirmDialogBinding.inflate(LayoutInflater.from(b.host))

                v.messageText.text = msg
                v.titleText.text = b.host.getString(R.string.delete_folder)

                dialog.setContentView(v.root)
                // Full width, wrap-content height and a transparent window background, so only the
                // inflated layout's own background shows.
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Code 2 gets the dialog so the delete action can close it; cancel only dismisses.
                v.actionButton.setOnClickListener(ActionClickListener(b, folder, dialog, 2))
                v.cancelButton.setOnClickListener(DismissListener(dialog, 0))
                dialog.show()
            }
            else -> {
                val b = binding
                val folderView = LayoutInflater.from(b.host).inflate(R.layout.dialog_folder, null, false)
                // Each required child is looked up by ID, and a missing one throws with its
                // resource name, so a broken layout fails here at once.
                val r = ViewBindings.findChildViewById<View>(folderView, R.id.close_btn) as ImageView?
                if (r == null) throw NullPointerException("Missing required view with ID: ".plus(folderView.resources.getResourceName(R.id.close_btn)))
                val s = ViewBindings.findChildViewById<View>(folderView, R.id.et_folder_name) as EditText?
                if (s == null) throw NullPointerException("Missing required view with ID: ".plus(folderView.resources.getResourceName(R.id.et_folder_name)))
                val t = ViewBindings.findChildViewById<View>(folderView, R.id.txt_create_folder) as TextView?
                if (t == null) throw NullPointerException("Missing required view with ID: ".plus(folderView.resources.getResourceName(R.id.txt_create_folder)))

                // The binding is stored on the handler before the watcher is added, because
                // FolderTextWatcher variant 0 reads the confirm icon through the handler.
                b.bindingBottomRenameFolder = DialogBinding(folderView as ConstraintLayout, r, s, 10)
                val cb = BottomSheetDialog(b.host, R.style.FullScreenDialog)
                cb.setContentView(b.bindingBottomRenameFolder.root)
                // Opened fully expanded so the name field shows without a drag.
                cb.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                cb.show()
                // Focus and the keyboard request come after show(), once the field is on screen;
                // SHOW_IMPLICIT lets the system decline.
                b.bindingBottomRenameFolder.folderNameInput.requestFocus()
                val inputMethodManager = b.host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(b.bindingBottomRenameFolder.folderNameInput, InputMethodManager.SHOW_IMPLICIT)

                b.bindingBottomRenameFolder.folderNameInput.addTextChangedListener(FolderTextWatcher(0, b))

                // Code 1 routes the confirm tap to the rename action together with this sheet.
                b.bindingBottomRenameFolder.confirmIcon.setOnClickListener(ActionClickListener(b, folder, cb, 1))

                b.optionsSheet.value.dismiss()
            }
        }
    }
}
