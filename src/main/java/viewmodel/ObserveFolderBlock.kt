/*
 * Adds the folder's project query as a source of currentFolder; addSource must run on the main
 * thread, and each emission replaces currentFolder's value.
 */
package viewmodel

import app.export.ProjectViewModel

/** Makes the ViewModel's currentFolder follow the projects of the folder (on the main thread). */
class ObserveFolderBlock(private val viewModel: ProjectViewModel, private val folderId: Long) {
    fun run() {
        viewModel.currentFolder.addSource(viewModel.projectDao.getProjectsInFolder(folderId)) { viewModel.currentFolder.value = it }
    }
}
