/*
 * Looks up the project options sheet's views from root by id, once, when the object is built, so
 * every field refers to a view inside this one tree.
 */
package app.databinding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bindings.need
import com.mineto.belrilia.R

/** The project options sheet (layout sheet_project_options): the name with its edit and confirm icons, and the actions. */
class CacheKey(val root: LinearLayout) {
    val nameInput: EditText = root.need(R.id.nameInput)
    val editIcon: ImageView = root.need(R.id.editIcon)
    val confirmIcon: ImageView = root.need(R.id.confirmIcon)
    val doneButton: ImageView = root.need(R.id.doneButton)
    val openButton: TextView = root.need(R.id.openButton)
    val editNameButton: TextView = root.need(R.id.editNameButton)
    val moveButton: TextView = root.need(R.id.moveButton)
    val shareButton: TextView = root.need(R.id.shareButton)
    val deleteButton: TextView = root.need(R.id.deleteButton)

    companion object {
        // The layout is inflated with no parent and is not attached, so the caller adds root to
        // its sheet; the cast throws ClassCastException if the layout's root is not a
        // LinearLayout.
        fun inflate(inflater: LayoutInflater): CacheKey =
            CacheKey(inflater.inflate(R.layout.sheet_project_options, null, false) as LinearLayout)
    }
}
