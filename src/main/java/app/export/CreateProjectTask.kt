/*
 * Renames the folder folderName to projectName unless a folder named projectName already exists,
 * in which case a toast is shown on the main thread instead.
 */
package app.export

import app.data.FolderEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateProjectTask(
    private val repository: ProjectViewModel,
    private val projectName: String,
    private val folderName: String
) {
    suspend fun run() {
        val existingProject =
            repository.folderDao.getFolderByName(projectName)

        if (existingProject != null) {
            withContext(Dispatchers.Main) {
                ShowFolderExistsToast(repository).run()
            }
            return
        }

        val folderId = repository.folderDao.getFolderByName(folderName)
        // Copies id, type and date so only the name changes; an unknown folderName writes nothing.
        if (folderId != null) {
            val folderEntity = FolderEntity(
                folderId = folderId.folderId,
                folderName = projectName,
                folderType = folderId.folderType,
                creationDate = folderId.creationDate
            )
            repository.folderDao.updateFolder(folderEntity)
        }
    }
}
