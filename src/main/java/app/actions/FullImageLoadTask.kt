package app.actions

import com.mineto.belrilia.ui.FullImageActivity

class FullImageLoadTask(private val activity: FullImageActivity) {

    suspend fun run() {
        val value = activity.viewModel
        // The lambda passes each image it receives to the activity.
        Ec.h0_2.j(value.imageFlow) {
            activity.loadImage(it)
        }
    }
}
