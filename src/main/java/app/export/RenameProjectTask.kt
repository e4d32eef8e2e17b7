/*
 * Renames project projectId to newName through the project DAO, passing 1 as an extra argument.
 */
package app.export

class RenameProjectTask(
    private val repository: MeasureViewModel,
    private val projectId: Int,
    private val newName: String
) {
    suspend fun run() {
        repository.projectDao.renameProject(
            newName,
            projectId.toLong(),
            1
        )
    }
}
