/*
 * Pushes observed data into MeasureActivity by caseId. Case 0 stores the saved media list in both
 * the image adapter and savedFrames, case 1 opens one media item full screen, and any other id
 * refills the mode pager.
 */
package app.actions

import android.content.Intent
import app.data.MediaEntity
import com.mineto.belrilia.ui.FullImageActivity
import com.mineto.belrilia.ui.MeasureActivity
import pager.ModePage

class MeasureActivityObserver(
    val activity: MeasureActivity,
    val caseId: Int
) : Function1<Any?, Unit> {

    override fun invoke(set: Any?) {
        when (caseId) {
            0 -> {
                val sets = set as List<MediaEntity>?
                if (sets != null && sets.isNotEmpty()) {
                    activity.imageAdapter.setMediaList(sets)
                    activity.savedFrames = sets
                } else {
                    activity.imageAdapter.setMediaList(emptyList())
                    activity.savedFrames = emptyList()
                }
            }
            1 -> {
                val item = set as MediaEntity
                val viewModel = activity.viewModel
                val intent = Intent(activity, FullImageActivity::class.java)
                intent.putExtra("media_entity", item)
                intent.putExtra("projectId", viewModel.projectId)
                activity.startActivity(intent)
            }
            else -> {
                val list = set as List<ModePage>?
                val sliderAdapter = activity.pagerAdapter!!
                sliderAdapter.items.clear()
                if (list != null) {
                    sliderAdapter.items.addAll(list)
                }
                // Notify the pager's observer and all registered observers of the change.
                sliderAdapter.notifyDataSetChanged()
            }
        }
    }
}
