/*
 * Forwards each video-state flow emission to processVideoState, suspending until the flow
 * completes.
 */
package app.export

class CollectProjectsTask(
    private val repository: MeasureViewModel
) {
    suspend fun run() {
        repository.baseHolder.videoState.collect {
            repository.processVideoState(it)
        }
    }
}
