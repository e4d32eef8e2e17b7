/*
 * Passes folderId and the entered folder name to the project view model's moveProjectToFolder,
 * then closes the bottom sheet dialog.
 */
package app.folder

import com.google.android.material.bottomsheet.BottomSheetDialog
import app.export.ProjectViewModel

class CreateFolderCallback(val fragment: FolderDialogController, val folderId: Int, val dialog: BottomSheetDialog) : (String) -> Unit {

    override fun invoke(folderName: String) {
        (fragment.projectViewModel as ProjectViewModel).moveProjectToFolder(folderId, folderName)
        dialog.dismiss()
    }
}
