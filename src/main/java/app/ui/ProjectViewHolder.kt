/*
 * Holds one project row's binding and three project callbacks, and uses the binding's activity
 * view, cast to ConstraintLayout, as the row's item view.
 */
package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.ProjectEntity

class ProjectViewHolder(
    @JvmField val binding: ProjectRowBinding,
    @JvmField val onEditProject: (ProjectEntity) -> Unit,
    @JvmField val onProjectClick: (ProjectEntity) -> Unit,
    @JvmField val scope: (ProjectEntity) -> Unit
) : RecyclerView.ViewHolder(binding.activity as ConstraintLayout)
