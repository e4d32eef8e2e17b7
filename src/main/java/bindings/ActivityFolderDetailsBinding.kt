/*
 * Holds the folder details views, which are passed in already found. It also adds alias properties
 * under the names the screen's helpers expect, so several names lead to the same view.
 */
package bindings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Folder details (layout activity_folder_details), under the names its helpers use: the header
 * (back, type icon, title, count, select, delete folder, add project), the selection header
 * (cancel, select all), the project list and the selection's action bar (move, delete).
 */
class ActivityFolderDetailsBinding(
    val root: ConstraintLayout,
    val btnOptions: ImageView,
    val ivBack: ImageView,
    val folderIcon: ImageView,
    val recyclerContainer: ConstraintLayout,
    val addButton: ConstraintLayout,
    val editfilename: ImageView,
    val ivSearch: ImageView,
    val folderTitle: TextView,
    val checkableLinearLayout: LinearLayout,
    val showMoveAll: LinearLayout,
    val countText: TextView,
    val rvRelatedLinks: RecyclerView,
    val showShareAll: LinearLayout,
    val tvSelectAll: TextView,
    val defaultIcon: ImageView,
    val showDeleteAll: View
) {
    /** The add-project button, hidden while projects are selected. */
    val fab get() = btnOptions
    /** The select icon, shown while the folder has projects. */
    val iconView get() = ivSearch
    /**
     * The same view as recyclerContainer.
     */
    val llFilterSort get() = recyclerContainer
    /**
     * The same view as tvSelectAll.
     */
    val selectAllLabel get() = tvSelectAll
    /** The selection's action bar. */
    val selectionBar get() = checkableLinearLayout
    /**
     * emptyLayout, sheetLayout and selectionBar all return checkableLinearLayout. Showing or
     * hiding through any one of these names changes the other two as well.
     */
    val emptyLayout get() = checkableLinearLayout
    val sheetLayout get() = checkableLinearLayout
}
