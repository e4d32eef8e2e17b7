/*
 * The two holders wrap their row bindings, and each click listener is built for one row, with a
 * kind number choosing which callback fires. At click time the listener reads the adapter the
 * holder is bound to and casts it to SearchResultAdapter. If that adapter has no listener set, the
 * click does nothing.
 */
package app.search.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.FolderInfo
import app.data.ProjectEntity
import bindings.FolderItemBinding
import itemviews.ProjectItemBinding

/** A folder row of the search results. */
class FolderViewHolder(val binding: FolderItemBinding) : RecyclerView.ViewHolder(binding.root)

/** A project row of the search results. */
class RippleView(val binding: ProjectItemBinding) : RecyclerView.ViewHolder(binding.root)

/** A folder row's tap (kind 0) or its options (kind 1), told to the adapter's listener. */
class FolderClickListener(private val holder: FolderViewHolder, private val folder: FolderInfo, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = (holder.bindingAdapter as SearchResultAdapter).listener ?: return
        if (kind == 0) listener.onFolderClick(folder) else listener.onFolderOptions(folder)
    }
}

/** A project row's options (kind 0) or its tap (kind 1), told to the adapter's listener. */
class ProjectClickListener(private val holder: RippleView, private val project: ProjectEntity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = (holder.bindingAdapter as SearchResultAdapter).listener ?: return
        // Here kind 1 means a tap, the reverse of FolderClickListener, where kind 1 means options.
        if (kind == 1) listener.onProjectClick(project) else listener.onProjectOptions(project)
    }
}
