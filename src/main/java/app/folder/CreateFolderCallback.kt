package app.folder

import app.sheet.SheetDialog
import app.export.ProjectViewModel

class CreateFolderCallback(val fragment: FolderDialogController, val folderId: Int, val dialog: SheetDialog) : (String) -> Unit {

    /**
     * The folder is created with the given id and the typed name, and then the sheet that
     * collected the name is closed.
     */
    override fun invoke(folderName: String) {
        (fragment.projectViewModel as ProjectViewModel).createFolder(folderId, folderName)
        dialog.dismiss()
    }
}
