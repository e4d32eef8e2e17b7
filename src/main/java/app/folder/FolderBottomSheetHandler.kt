/*
 * Shows a folder's options sheet and wires its rename and delete buttons to listeners that carry
 * the folder. The sheet dialog is created lazily on the first show and reused afterwards, with a
 * new content view each time. bindingBottomRenameFolder must be assigned before anything reads it.
 */
package app.folder

import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.binding.DialogBinding
import app.data.FolderInfo
import app.export.ProjectViewModel
import bindings.need
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.R

/** A folder's options sheet (rename, delete) and the rename sheet it leads to. */
class FolderBottomSheetHandler(val host: FragmentActivity, val viewModel: ProjectViewModel) {
    val optionsSheet: Lazy<BottomSheetDialog> = lazy { BottomSheetDialog(host, R.style.BottomSheetDialogTheme) }
    lateinit var bindingBottomRenameFolder: DialogBinding

    fun show(folder: FolderInfo) {
        val view = LayoutInflater.from(host).inflate(R.layout.sheet_folder_options, null, false)
        // 1 is passed for rename and 0 for delete. The listener receives this handler, which lets
        // it reach the ViewModel and the rename binding.
        view.need<TextView>(R.id.renameButton).setOnClickListener(FolderDialogClickListener(this, folder, 1))
        view.need<TextView>(R.id.deleteButton).setOnClickListener(FolderDialogClickListener(this, folder, 0))
        optionsSheet.value.setContentView(view)
        optionsSheet.value.show()
    }
}
