/*
 * Shows a mixed list of folder and project search results in a RecyclerView. Each item's class
 * picks a layout resource ID that also serves as the view type, onCreateViewHolder inflates the
 * matching binding for that ID, and onBindViewHolder casts the item back according to the holder's
 * class. Callers must assign items before the list first asks for its size, and call refresh after
 * replacing it.
 */
package app.search.ui

import androidx.recyclerview.widget.RecyclerView
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bindings.FolderItemBinding
import com.mineto.belrilia.R
import itemviews.ProjectItemBinding

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The screen told of taps on a row and on its options. */
    var listener: projects.ProjectsItemListener? = null

    /**
     * Reading this before assignment throws, so it must be set before the adapter is attached.
     */
    lateinit var items: List<SearchResult>
    override fun getItemCount(): Int = items.size

    /**
     * Rebinds every row, since there is no per-item diffing.
     */
    fun refresh() = notifyDataSetChanged()

    /**
     * Any other SearchResult subclass throws here, before a holder is created.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is FolderResult -> R.layout.folder_item
        is ProjectResult -> R.layout.project_item
        else -> throw IllegalArgumentException("Unknown view type")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.folder_item -> FolderViewHolder(FolderItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        R.layout.project_item -> RippleView(ProjectItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        else -> throw IllegalArgumentException("Unknown view type")
    }

    /**
     * The casts below are safe only because the holder class comes from the view type of the same
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FolderViewHolder -> {
                val folder = (items[position] as FolderResult).folder
                with(holder.binding) {
                    // For example, "invoices" becomes "Invoices".
                    folderName.text = folder.folderName.replaceFirstChar { it.uppercase() }
                    folderDate.visibility = View.VISIBLE
                    moreOptions.visibility = View.VISIBLE

                    folderSize.visibility = View.VISIBLE
                    folderSize.text = "${folder.folderSize} files"
                    folderDate.text = folder.creationDate.toString()
                    // Type 0 shows a page, 1 a video file, 2 a ruler and 3 a basic folder; other
                    // values fall back to the page icon.
                    folderType.setImageResource(
                        when (folder.folderType) {
                            0 -> R.drawable.page_icon
                            1 -> R.drawable.video_file_icon
                            2 -> R.drawable.ruler_icon
                            3 -> R.drawable.icon_folder_basic
                            else -> R.drawable.page_icon
                        },
                    )
                    // The row is registered with flag 0 and the options button with flag 1, which
                    // is the reverse of the project flags below.
                    root.setOnClickListener(FolderClickListener(holder, folder, 0))
                    moreOptions.setOnClickListener(FolderClickListener(holder, folder, 1))
                }
            }
            is RippleView -> {
                val project = (items[position] as ProjectResult).project
                with(holder.binding) {
                    projectName.text = project.projectName
                    projectDate.text = project.creationDate
                    checkBox.visibility = View.GONE
                    val bitmap = BitmapFactory.decodeFile(project.thumbnails)
                    // decodeFile gives null for a missing or undecodable path, so the placeholder
                    // is shown.
                    if (bitmap != null) thumbnailBox.setImageBitmap(bitmap) else thumbnailBox.setImageResource(R.drawable.thumbnail_placeholder)
                    // Both badges are hidden first so that a recycled holder keeps none from its
                    // last item; if both flags are true, both badges show.
                    thumbnailVideo.visibility = View.GONE
                    thumbnailImage.visibility = View.GONE
                    if (project.isImage) thumbnailImage.visibility = View.VISIBLE
                    if (project.isVideo) thumbnailVideo.visibility = View.VISIBLE
                    root.setOnClickListener(ProjectClickListener(holder, project, 1))
                    projectDialog.setOnClickListener(ProjectClickListener(holder, project, 0))
                }
            }
        }
    }
}
