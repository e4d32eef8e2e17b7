/*
 * Calls updateTimestamp twice with false and the given timestamp, once with 1 and once with 0 as
 * the last argument.
 */
package app.export

class UpdateTimestampTask(
    private val repository: ProjectViewModel,
    private val timestamp: Long
) {
    suspend fun run() {
        repository.projectDao.updateTimestamp(
            false,
            timestamp,
            1
        )

        repository.projectDao.updateTimestamp(
            false,
            timestamp,
            0
        )
    }
}
