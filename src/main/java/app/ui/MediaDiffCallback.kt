/*
 * Compares two MediaEntity lists for DiffUtil in MediaAdapter.setMediaList. Items match when the
 * entities are equal, and their contents match when their imageId values are equal.
 */
package app.ui

import app.data.MediaEntity
import androidx.recyclerview.widget.DiffUtil

class MediaDiffCallback(
    val oldList: List<MediaEntity>,
    val newList: List<MediaEntity>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].imageId == newList[newItemPosition].imageId
    }
}
