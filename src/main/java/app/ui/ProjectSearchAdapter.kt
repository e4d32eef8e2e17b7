/*
 * RecyclerView adapter for a mixed list of folder and project search results, each bound to its
 * own row layout and holder. Selection state lives in selectedItems and selectionMode, and both
 * are read during binding. toggleSelection updates the set and reports to selectionListener. Row,
 * checkbox and menu taps go to listener objects built on each bind, and the menu buttons go
 * through ClickHandler to the ProjectsFragment listener.
 */
package app.ui

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FolderItemBinding
import com.mineto.belrilia.R
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import app.search.ui.SearchResult
import app.tabs.ProjectsFragment
import java.util.LinkedHashSet

class ProjectSearchAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps insertion order, and membership relies on SearchResult equality, so any result equal
     * to a stored one counts as selected.
     */
    val selectedItems = LinkedHashSet<SearchResult>()

    var items: List<SearchResult> = emptyList()

    /**
     * Receives onFolderSelected and onProjectOptionsClick through ClickHandler; while it is null
     * those menu taps do nothing.
     */
    var listener: ProjectsFragment? = null

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can map it straight
     * back to a binding; any result that is neither a folder nor a project throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is FolderResult-> R.layout.folder_item
            is ProjectResult -> R.layout.item_project
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return when (viewType) {

            R.layout.folder_item -> {
                val binding = FolderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                ConstraintViewHolder(binding)
            }

            R.layout.item_project -> {
                val binding = ProjectRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                ConstraintHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        val item = items[position]

        val isSelected = selectedItems.contains(item)

        // Read once per bind, so changing selectionMode has no visible effect until rows are
        // rebound.
        val isSelectionMode = selectionMode

        when (holder) {



            is ConstraintViewHolder -> {
                val itemFolder=item as FolderResult
                val holderView=holder as ConstraintViewHolder

                val folder = itemFolder.folder

                holderView.binding.apply {

                    nameView.text =
                        folder.folderName.replaceFirstChar { it.uppercase() }

                    countView.visibility = View.VISIBLE
                    // In selection mode the menu and date are hidden and the checkbox is shown, so
                    // taps go to selection instead of options.
                    moreButton.visibility =
                        if (isSelectionMode) View.GONE else View.VISIBLE

                    if (isSelectionMode) {

                        dateView.visibility = View.GONE

                    }else{
                        dateView.visibility = View.VISIBLE
                    }

                    // Example: a folderSize of 3 shows as 3 files.
                    countView.text =
                        "${folder.folderSize} files"

                    dateView.text =
                        folder.creationDate

                    checkBox.visibility =
                        if (isSelectionMode) View.VISIBLE else View.GONE

                    checkBox.isChecked =
                        isSelected

                    // Type 0 and any unknown value share the plain folder icon; types 1 to 3 each
                    // get their own drawable.
                    when (folder.folderType) {

                        0 -> iconView.setImageResource(
                            R.drawable.folder
                        )

                        1 -> iconView.setImageResource(
                            R.drawable.horizontal_line
                        )

                        2 -> iconView.setImageResource(
                            R.drawable.cylinder
                        )

                        3 ->
                            iconView.setImageResource(
                                R.drawable.two_line
                            )

                        else ->
                            iconView.setImageResource(
                                R.drawable.folder
                            )
                    }

                    folderRoot.setOnClickListener(ItemClickListener(this@ProjectSearchAdapter,item,position,folder,0))

                    checkBox.setOnClickListener(ClickForwarder(holder,0))

                    // ClickHandler index 0 calls onFolderSelected on the listener with this
                    // FolderInfo.
                    moreButton.setOnClickListener(ClickHandler(this@ProjectSearchAdapter,folder,0))


                }
            }



            is ConstraintHolder -> {
                val itemProject=item as ProjectResult
                val holderView=holder as ConstraintHolder

                val project = itemProject.project

                holderView.binding.apply {

                    nameView.text =
                        project.projectName

                    dateView.text =
                        project.creationDate

                    checkBox.visibility =
                        if (isSelectionMode) View.VISIBLE else View.GONE

                    checkBox.isChecked =
                        isSelected

                    if (isSelectionMode) {

                        dateView.visibility = View.GONE
                        menuButton.visibility = View.GONE

                    } else {

                        dateView.visibility = View.VISIBLE
                        menuButton.visibility = View.VISIBLE
                    }


                    // Decoded synchronously on each bind; when the file cannot be read or decoded,
                    // decodeFile gives null and the logo is shown instead.
                    val bitmap = BitmapFactory.decodeFile(project.thumbnails)

                    if (bitmap != null) {
                        thumbnailView.setImageBitmap(bitmap)
                    } else {
                        thumbnailView.setImageResource(R.drawable.logo)
                    }

                    // Both badges are reset first because holders are reused. A project can show
                    // both badges if isImage and isVideo are both set.
                    imageBadge.visibility = View.GONE
                    videoBadge.visibility = View.GONE

                    if(project.isImage)
                        imageBadge.visibility = View.VISIBLE
                    if(project.isVideo)
                        videoBadge.visibility = View.VISIBLE

                    itemContainer.setOnClickListener(ItemClickListener(this@ProjectSearchAdapter,item,position,project,1))

                    checkBox.setOnClickListener(ClickForwarder(holder,1))

                    // Index 1 sends this ProjectEntity to the listener's onProjectOptionsClick.
                    menuButton.setOnClickListener(ClickHandler(this@ProjectSearchAdapter,project,1))

                }
            }
        }
    }

    var selectionListener: ((Boolean, Int) -> Unit)? = null


    override fun getItemCount() = items.size

    fun refreshItem(position: Int) = notifyItemChanged(position)

    /**
     * Adds the item if it is absent and removes it if present, then reports whether every item is
     * selected (by comparing counts) and how many are; an empty list with no selection reports
     * true. It does not rebind the row, so callers refresh it, for example with refreshItem.
     */
    fun toggleSelection(item: SearchResult) {

        if (selectedItems.contains(item)) selectedItems.remove(item) else selectedItems.add(item)

        selectionListener?.invoke(
            selectedItems.size == items.size,
            selectedItems.size
        )
    }

    /**
     * Plain flag with no notify; set it before a full refresh so checkboxes and hidden menus
     * change together.
     */
    var selectionMode=false


}
