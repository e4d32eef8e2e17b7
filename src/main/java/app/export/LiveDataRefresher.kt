/*
 * Calls projectImagesLoader on the IO dispatcher and posts the result to the view model's
 * LiveData. VideoSaveJob calls it from the main thread.
 */
package app.export

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveDataRefresher(private val viewModel: MeasureViewModel) {

    internal suspend fun run() {
        val mutableLiveData = this.viewModel.getLiveData()

        val hasExternalImages = withContext(Dispatchers.IO) {
            this@LiveDataRefresher.viewModel.projectImagesLoader()
        }

        mutableLiveData.setValue(hasExternalImages)
    }

}
