/*
 * Saves a bitmap to a file and inserts an "image" media record for the view model's current
 * duration. It then updates the timestamp, saves the direction map and refreshes the export status
 * on the main thread, in that order.
 */
package app.export

import android.content.Context
import android.graphics.Bitmap
import app.data.MediaEntity
import app.placement.MeasureController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageSaveJob(
    private val measureController: MeasureController?,
    private val context: Context,
    private val bitmap: Bitmap,
    private val viewModel: MeasureViewModel
) {

    internal suspend fun run() {
        // With no duration, nothing is written, and the later !! reads assume the duration is
        // still set.
        if (this.viewModel.getDuration() == null) return

        val savedFile = this.viewModel.saveBitmapToFile(this.bitmap, this.context)

        val entity = MediaEntity(0L, this.viewModel.getDuration()!!, savedFile, "image")

        val appRepository = this.viewModel.getRepository().value

        // Insert immediately
        appRepository.insertMedia(entity)

        // Mark as finished
        appRepository.updateTimestamp(true, this.viewModel.getDuration()!!, 1)

        // The controller must be non-null by this point even though the constructor accepts null,
        // or this throws after the media record is already stored.
        this.viewModel.getHolder().saveDirectionMap(this.measureController!!, this.viewModel.getDuration()!!)

        // ExportStatusUpdater calls setValue, which needs the main thread.
        withContext(Dispatchers.Main) {
            ExportStatusUpdater(this@ImageSaveJob.viewModel).run()
        }
    }

}
