/*
 * Drives the folder name field's icons as its text changes, using a kind code chosen at
 * construction. Kind 0 updates the create sheet's icon opacity from the text length. Any other
 * kind swaps the edit icon for the confirm icon when an edit begins. The views are reached through
 * the owner controller's bindings.
 */
package app.folder

import app.databinding.SheetCreateFolderBinding
import android.text.Editable
import android.text.TextWatcher
import android.view.View

class FolderNameWatcher(
    private val owner: FolderDialogController,
    private val kind: Int
) : TextWatcher {
    override fun afterTextChanged(text: Editable?) {
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> {
            }
            else -> {
                // Only user edits in a focused field swap the icons, so text set while the field
                // lacks focus leaves them unchanged.
                if (owner.bindingBottomFolder.nameInput.hasFocus()) {
                    owner.bindingBottomFolder.editIcon.visibility = View.GONE
                    owner.bindingBottomFolder.confirmIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {
                val count = text?.length ?: 0
                // The local count hides the parameter of the same name. "ab" (length 2) gives full
                // opacity, while "a" or empty text (0) gives 0.3.
                val alpha = if (count > 1) 1f else 0.3f
                (owner.bindingBottomCreateFolder as SheetCreateFolderBinding)
                    .createIcon.alpha = alpha
            }
            else -> {
            }
        }
    }

    private fun onTextChangedInternal(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun onTextChangingInternal(text: CharSequence, start: Int, before: Int, count: Int) {
    }

    private fun onEditableChangedInternal(text: Editable) {
    }

    private fun onEditableResetInternal(text: Editable) {
    }
}
