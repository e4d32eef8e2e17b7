/*
 * Applies a value pushed to the full-image screen, with the index deciding how the untyped value
 * is cast and used. Index 0 sets the title text. Index 1 replaces the media list and reselects the
 * current item in the strip. Any other index displays a MediaEntity and makes it current.
 */
package app.actions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.MediaEntity
import com.mineto.belrilia.ui.FullImageActivity

class FullImageUpdater(private val activity: FullImageActivity, private val index: Int) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val str = value as String

                (activity.binding.titleText as TextView).setText(str)
            }

            1 -> {
                val updated = value as List<MediaEntity>

                activity.items.clear()
                activity.items.addAll(updated)
                // Finds the current item by path. For example, paths [a, b, c] with current b give
                // 1. No match, or no current entity, gives -1, which is stored as the selection as
                // it is.
                val index = activity.items.indexOfFirst { it.imagePath == activity.mediaEntity?.imagePath }
                // The adapter gets its own copy, so later edits to activity.items don't reach it
                // until the next update.
                activity.mediaAdapter.items = ArrayList(activity.items)
                activity.mediaAdapter.selectedPosition = index
                activity.mediaAdapter.notifyDataSetChanged()
                if (index != -1) {
                    activity.mediaAdapter.notifyItemChanged(index)
                    // Bring the selected item into view
                    (activity.binding.mediaRecycler as RecyclerView).scrollToPosition(index)
                }
                // With one item or none, the strip is hidden; this branch never makes it visible
                // again.
                if (activity.items.size <= 1) (activity.binding.mediaRecycler as RecyclerView).visibility =
                    View.GONE
            }

            else -> {
                // Cast: Function1<MediaEntity, Unit>
                val media = value as MediaEntity

                activity.displayMedia(media)
                // Storing it as current lets the next list update reselect it by path.
                activity.mediaEntity = media
            }
        }
    }

}
