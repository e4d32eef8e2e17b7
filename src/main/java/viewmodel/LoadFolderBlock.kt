/*
 * postValue is used because run happens off the main thread; a null name leaves folderContents
 * unchanged.
 */
package viewmodel

import app.export.ProjectViewModel

/** Loads the folder's name into the ViewModel's folderContents (off the main thread). */
class LoadFolderBlock(private val viewModel: ProjectViewModel, private val folderId: Long) {
    fun run() {
        viewModel.folderDao.getFolderName(folderId)?.let { viewModel.folderContents.postValue(it) }
    }
}
