/*
 * Handles taps in the folder sheet. Variant 0 opens the create-folder dialog, and any other
 * variant puts the name field into edit mode. Edit mode swaps the edit icon for the confirm icon,
 * focuses the name input and asks for the soft keyboard.
 */
package app.folder

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.databinding.CacheKey

class FolderEditClickListener(val fragment: FolderDialogController, val variant: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> fragment.showCreateFolderDialog()
            else -> {
                ((fragment.bindingBottomFolder as CacheKey).editIcon as ImageView).visibility = View.GONE
                ((fragment.bindingBottomFolder as CacheKey).confirmIcon as ImageView).visibility = View.VISIBLE
                ((fragment.bindingBottomFolder as CacheKey).nameInput as EditText).requestFocus()
                ((fragment.bindingBottomFolder as CacheKey).nameInput as EditText).setSelection(((fragment.bindingBottomFolder as CacheKey).nameInput as EditText).text.length)
                (fragment.activity as FragmentActivity)
                    .getSystemService(Context.INPUT_METHOD_SERVICE)
                    .let { it as InputMethodManager }
                    .showSoftInput((fragment.bindingBottomFolder as CacheKey).nameInput as EditText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
