/*
 * Wraps the move-to-folder sheet: the folder RecyclerView and the new-folder button are found by
 * id when the object is built.
 */
package app.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bindings.need
import com.mineto.belrilia.R

/** The move-to-folder sheet (layout sheet_move_folder): the folders and the new-folder button. */
class SheetMoveFolderBinding(val root: LinearLayout) {
    val folderList: RecyclerView = root.need(R.id.folderList)
    val moveButton: TextView = root.need(R.id.moveButton)

    companion object {
        // The sheet is inflated with no parent, so root still has to be added to a sheet by the
        // caller.
        fun inflate(inflater: LayoutInflater): SheetMoveFolderBinding =
            SheetMoveFolderBinding(inflater.inflate(R.layout.sheet_move_folder, null, false) as LinearLayout)
    }
}
