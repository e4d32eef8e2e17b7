/*
 * ListAdapter for project rows that diffs items by projectId and keeps a multi-selection beside
 * the list. Holders get toggleSelection as a callback. Each change to selectedItems, whether from
 * toggling, selectAll or clearSelection, is reported through onSelectionChanged, which receives
 * the live list itself rather than a copy.
 */
package app.ui

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.data.ProjectEntity
import com.mineto.belrilia.R

class ShapeListAdapter(
    private val recyclerView: RecyclerView,
    private val onItemClick: (ProjectEntity) -> Unit,
    private val onSelectionChanged: (MutableList<ProjectEntity>) -> Unit,
    private val onItemLongClick: (ProjectEntity) -> Unit
) : ListAdapter<ProjectEntity, RecyclerView.ViewHolder>(ItemDiffCallback(2)) {

    /**
     * Membership uses ProjectEntity equals, and list order follows the order in which items were
     * picked.
     */
    private val selectedItems = mutableListOf<ProjectEntity>()

    private  var selectionMode =false


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val binding = ProjectRowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )

        return ProjectViewHolder(
            binding,
            onItemClick,
            onItemLongClick,
            ::toggleSelection
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val holderView=holder as ProjectViewHolder
        val item = getItem(position)
        val isSelected = selectedItems.contains(item)
        val isSelectionMode = selectionMode

        holderView.binding.apply {
            dateView.text = item.creationDate
            nameView.text = item.projectName

            val bitmap = BitmapFactory.decodeFile(item.thumbnails)

            if (bitmap != null) {
                thumbnailView.setImageBitmap(bitmap)
            } else {
                thumbnailView.setImageResource(R.drawable.logo)
            }

            imageBadge.visibility = View.GONE
            videoBadge.visibility = View.GONE

            if(item.isImage)
                imageBadge.visibility = View.VISIBLE
            if(item.isVideo)
                videoBadge.visibility = View.VISIBLE

            checkBox.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
            // The old listener is removed before isChecked is set; otherwise restoring a recycled
            // checkbox's state would fire it and toggle selection for this item.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = isSelected

            // Listeners are rebuilt on each bind so they carry the item now shown in this recycled
            // holder.
            menuButton.setOnClickListener(ActionClickListener2(holderView, item, 0))

            itemContainer.setOnClickListener(ActionClickListener2(holderView, item, 1))

            checkBox.setOnCheckedChangeListener(CheckChangeListener(holderView, item))

            itemLayout.setOnLongClickListener(LongClickListener(holderView, item))

        }
    }

    fun selectAll()
    {
        selectedItems.clear()
        // Copies every item of currentList, then rebinds all rows so each checkbox shows as
        // checked.
        selectedItems.addAll(currentList)

        notifyDataSetChanged()

        onSelectionChanged(selectedItems)
    }

    fun clearSelection()
    {
        selectedItems.clear()
        notifyDataSetChanged()

        onSelectionChanged(selectedItems)
    }

    /**
     * Only the callback fires here; the adapter is not notified, so no row is rebound.
     */
    private fun toggleSelection(item:ProjectEntity) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }

        onSelectionChanged(selectedItems)
    }

    /**
     * Stores the flag and rebinds every row, since onBindViewHolder reads it to show or hide
     * checkboxes; the selection itself is kept.
     */
    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        notifyDataSetChanged()
    }
}
