/*
 * Wraps an inflated folder row and resolves its child views by id once, when the binding is built.
 */
package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.need
import com.mineto.belrilia.R

/** The folder row (folder_item) under the names the projects list gives its views. */
class FolderItemBinding(val root: ConstraintLayout) {
    /**
     * folderRoot and content both return the same root view, so listeners set on either land on
     * that one view.
     */
    val folderRoot: ConstraintLayout get() = root
    /** The row's tappable part, which the checkbox hands its taps to. */
    val content: ConstraintLayout get() = root
    val checkBox: CheckBox = root.need(R.id.checkBox)
    val iconView: ImageView = root.need(R.id.folderType)
    val nameView: TextView = root.need(R.id.folderName)
    val countView: TextView = root.need(R.id.folderSize)
    val dateView: TextView = root.need(R.id.folderDate)
    val moreButton: ImageView = root.need(R.id.moreOptions)

    companion object {
        // Inflates without attaching so the RecyclerView can attach the row; the layout's root
        // must be a ConstraintLayout, or the cast throws.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): FolderItemBinding =
            FolderItemBinding(inflater.inflate(R.layout.folder_item, parent, false) as ConstraintLayout)
    }
}
