/*
 * Inserts the encrypted video path as a "video" media record for the current duration and updates
 * its timestamp. It then refreshes LiveData on the main thread.
 */
package app.export

import app.data.MediaEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VideoSaveJob(private val viewModel: MeasureViewModel) {

    internal suspend fun run() {
        // Returns without writing anything when no duration is set. The later !! read assumes the
        // duration has not been cleared in between.
        val timeStamp = this.viewModel.getDuration() ?: return

        val videoPath = this.viewModel.encryptedVideoFilePath

        val entity = MediaEntity(0L, timeStamp, videoPath, "video")

        val appRepository = this.viewModel.getRepository().value

        // Insert immediately
        appRepository.insertMedia(entity)

        // Mark as finished
        appRepository.updateTimestamp(true, this.viewModel.getDuration()!!, 0)

        // LiveDataRefresher calls setValue, which must run on the main thread.
        withContext(Dispatchers.Main) {
            LiveDataRefresher(this@VideoSaveJob.viewModel).run()
        }
    }

}
