package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.folder.FolderDialogController
import coroutines.CoroutineScope
import recycler.RecyclerViewHolderBase

/**
 * The item view is binding.activity, and construction throws ClassCastException if that is not a
 * ConstraintLayout.
 */
class ProjectViewHolder(
    val binding: FolderDialogController,
    val onEditProject: Function1<*, *>,
    val onProjectClick: Function1<*, *>,
    val scope: CoroutineScope
) : RecyclerViewHolderBase(binding.activity as ConstraintLayout)
