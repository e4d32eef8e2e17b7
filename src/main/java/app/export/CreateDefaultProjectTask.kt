/*
 * Ensures the named folder exists, then, if no project is current, inserts a numbered project into
 * it, makes it current and keeps collecting its top-direction flow.
 */
package app.export

import app.data.FolderEntity
import app.data.ProjectEntity
import com.mineto.belrilia.measure.ViewingDirection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CreateDefaultProjectTask(
    private val repository: MeasureViewModel,
    private val folderName :  String
) {
    suspend fun run() {
        val currentDate = SimpleDateFormat(
            "dd MMM yyyy",
            Locale.getDefault()
        ).format(Date())

        val existingFolderId = repository.folderDao.getFolderIdByName(folderName)

        // Reuses an existing folder's id; otherwise inserts one with id 0 and uses the id the
        // insert returns.
        val folderId = existingFolderId ?: repository.folderDao.insertFolder(
            FolderEntity(
                folderId = 0,
                folderName = folderName,
                folderType = 0,
                creationDate = currentDate
            )
        )

        // The folder step runs even when a project is already current.
        if (repository.currentProjectId != null) return

        val projectCount = repository.projectDao.getProjectCount()

        // With 3 stored projects the name is Project 4.
        val newProjectName =
            "Project ${projectCount + 1}"

        repository.projectName = newProjectName

        val projectEntity = ProjectEntity(
            projectId = 0L,
            projectName = newProjectName,
            creationDate = currentDate,
            folderId = folderId,
            folderName = folderName,
            thumbnails = "",
            isImage = false,
            isVideo = false
        )

        repository.currentProjectId = repository.projectDao.insertProject(projectEntity)

        // Collection suspends run for as long as this flow emits.
        repository.baseHolder.getDirectionFlow(
            ViewingDirection.TOP, repository.currentProjectId
        ).collect {
            repository.processDirectionState(it)
        }
    }
}
