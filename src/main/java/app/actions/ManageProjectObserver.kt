/*
 * Applies values from the project screen's observers and callbacks, choosing a branch by an action
 * code fixed at construction and casting the untyped value to the type that branch expects. Codes
 * 0 and 2 both take project lists: 0 supplies the adapter's full list, while 2 replaces
 * activity.projectList and compares its size with the adapter's current list to set the select-all
 * label and the enabled flag that ManageProjectClickListener reads. Code 1 opens project options,
 * 3 opens a project screen, and any other code feeds folders to the folder adapter.
 */
package app.actions

import com.mineto.belrilia.ui.ProjectActivity
import android.content.Intent
import android.view.View
import app.data.ProjectEntity
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.ManageProjectActivity

class ManageProjectObserver(val activity: ManageProjectActivity, val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {

            0 -> {
                val list = value as List<ProjectEntity>
                // An empty list hides the status text and the list container; it is still
                // submitted below, so the adapter empties too.
                if (list.isEmpty()) {
                    activity.binding.statusText.visibility = View.GONE
                    activity.binding.listContainer.visibility = View.GONE
                } else {
                    activity.binding.statusText.text = activity.getString(R.string.unselectall)
                    // Back after an empty list hid it.
                    activity.binding.statusText.visibility = View.VISIBLE
                    activity.enabled = true
                    activity.projectAdapter.setSelectionMode(true)
                }
                activity.projectAdapter.submitList(list)
            }

            1 -> {
                val projectEntity = value as ProjectEntity
                activity.projectBottomSheetHandler.showProjectOptions(projectEntity)
            }

            2 -> {
                val list = value as List<ProjectEntity>

                activity.projectList.clear()
                activity.projectList.addAll(list)
                if (activity.projectList.isNotEmpty()) {
                    activity.binding.listContainer.visibility = View.VISIBLE
                    activity.projectAdapter.setSelectionMode(true)
                } else {
                    activity.binding.listContainer.visibility = View.GONE
                }
                // Equal sizes mean every listed project is in projectList, e.g. 5 of 5: enabled
                // turns false so the next select-all click clears; 3 of 5 keeps enabled true.
                if (activity.projectList.size == activity.projectAdapter.currentList.size) {
                    activity.binding.statusText.text = activity.getString(R.string.selectall)
                    activity.enabled = false
                } else {
                    activity.binding.statusText.text = activity.getString(R.string.unselectall)
                    activity.enabled = true
                }

            }

            3 -> {
                val project = value as ProjectEntity

                val intent = Intent(activity, ProjectActivity::class.java)
                // putExtra accepts this object only because ProjectEntity is Parcelable or
                // Serializable.
                intent.putExtra("project_entity", project)
                activity.startActivity(intent)

            }

            else -> {
                // This branch is reached with action 4, which the move-folder sheet uses for its
                // folders LiveData.
                val list = value as List<Nothing>
                activity.folderAdapter.submitList(list)
            }
        }
    }
}
