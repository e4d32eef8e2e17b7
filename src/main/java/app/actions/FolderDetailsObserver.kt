/*
 * Applies view-model results to FolderDetailsActivity, one case per caseId, and each case casts
 * the untyped value to the type it expects. The cases set the title and currentFilter, feed the
 * move sheet's folder list and the project list, and open project options or a project. Case 4
 * mirrors the adapter's selection into selectedItems, which the delete click reads.
 */
package app.actions

import com.mineto.belrilia.ui.ProjectActivity
import android.content.Intent
import android.view.View
import app.data.ProjectEntity
import com.mineto.belrilia.ui.FolderDetailsActivity
import app.data.FolderInfo
import com.mineto.belrilia.R

class FolderDetailsObserver(
    val activity: FolderDetailsActivity,
    val caseId: Int
) : Function1<Any?, Unit> {

    override fun invoke(set: Any?) {
        when (caseId) {
            0 -> {
                val title = set as String
                // Only the first character is upper-cased for display, so "kitchen" shows as
                // "Kitchen" while currentFilter keeps "kitchen".
                activity.binding.folderTitle.text = title.replaceFirstChar { it.uppercase() }
                activity.currentFilter = title
                if (title == "default") {
                    activity.binding.defaultIcon.visibility = View.GONE
                }
            }
            1 -> {
                activity.folderAdapter.submitList(set as List<FolderInfo>)
            }
            2 -> {
                val projects = set as List<ProjectEntity>
                // A non-empty list only shows iconView. An empty one also puts the views and
                // adapter back into the non-selection state.
                if (projects.isNotEmpty()) {
                    activity.binding.iconView.visibility = View.VISIBLE
                } else {
                    activity.binding.emptyLayout.visibility = View.GONE
                    activity.binding.iconView.visibility = View.GONE
                    activity.binding.recyclerContainer.visibility = View.VISIBLE
                    activity.binding.addButton.visibility = View.GONE
                    activity.binding.fab.visibility = View.VISIBLE
                    activity.projectAdapter.setSelectionMode(false)
                }
                activity.projectAdapter.submitList(projects)
                binding_TxtCount(activity, projects.size)
            }
            3 -> {
                val project = set as ProjectEntity
                activity.folderPresenter.showProjectOptions(project)
            }
            4 -> {
                activity.selectedItems.clear()
                // Clearing first makes selectedItems an exact copy of the incoming list rather
                // than a union with the previous one.
                activity.selectedItems.addAll(set as List<ProjectEntity>)
                activity.updateFolderList()
            }
            else -> {
                val item = set as ProjectEntity
                activity.startActivity(
                    Intent(activity, ProjectActivity::class.java).putExtra("project_entity", item)
                )
            }
        }
    }

    private fun binding_TxtCount(activity: FolderDetailsActivity, size: Int) {
        // For 3 projects the text is "3 " followed by the projects_suffix string.
        activity.binding.countText.text = size.toString() + " " + activity.getString(R.string.projects_suffix)
    }
}
