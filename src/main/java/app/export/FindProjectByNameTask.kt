/*
 * Renames project projectId to projectName, then passes the name to StringValueSetter on the main
 * thread; if a different project already holds the name, only a toast is shown.
 */
package app.export

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindProjectByNameTask(
    private val repository: ProjectViewModel,
    private val projectName: String,
    private val projectId: Int
) {
    suspend fun run() {
        val existingProject =
            repository.projectDao.getProjectByName(projectName)

        // A match with the same id is the project itself and allows the rename.
        if (existingProject != null &&
            existingProject.projectId != projectId.toLong()
        ) {
            withContext(Dispatchers.Main) {
                ShowProjectExistsToast(repository).run()
            }
            return
        }

        repository.projectDao.renameProject(
            projectName,
            projectId.toLong()
        )

        withContext(Dispatchers.Main) {
            StringValueSetter(
                repository,
                projectName
            ).run()
        }
    }
}
