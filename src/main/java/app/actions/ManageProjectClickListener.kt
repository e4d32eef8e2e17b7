/*
 * Routes clicks on the project-management screen by an action code fixed at construction: 0 opens
 * the create-folder dialog, 1 closes the screen, 2 toggles select-all, 3 deletes the projects held
 * in the activity's projectList, and any other code opens a move-to-folder bottom sheet. It reads
 * and writes activity state that ManageProjectObserver also maintains, chiefly the enabled flag
 * and projectList.
 */
package app.actions

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.SheetMoveFolderBinding
import app.measure.handlers.CallbackHandler
import app.ui.FolderAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.ManageProjectActivity

class ManageProjectClickListener(val activity: ManageProjectActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {

            0 -> {
                activity.projectBottomSheetHandler.showCreateFolderDialog()
            }

            1 -> {
                activity.finish()
            }

            2 -> {
                // enabled is set by ManageProjectObserver: it is true while projectList is shorter
                // than the adapter's list, so a click selects everything; after a full selection
                // it is false and the click clears instead.
                if (activity.enabled) {
                    activity.projectAdapter.selectAll()
                    activity.binding.statusText.text = activity.getString(R.string.selectall)
                } else {
                    activity.projectAdapter.clearSelection()
                    activity.binding.statusText.text = activity.getString(R.string.unselectall)
                }
            }

            3 -> {
                // Each id is narrowed to Int before deletion; an empty projectList deletes nothing
                // but the selection is still cleared.
                for (project in activity.projectList) {
                    activity.projectViewModel.value.deleteProject(project.projectId.toInt())
                }
                activity.projectAdapter.clearSelection()
            }

            else -> {
                // The binding is replaced on every opening, so bindingBottomMoveFolder always
                // refers to the sheet shown last.
                activity.bindingBottomMoveFolder = SheetMoveFolderBinding.inflate(activity.layoutInflater)
                val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
                dialog.setContentView(activity.bindingBottomMoveFolder.root)
                dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

                // The folder adapter is rebuilt as well; the observer below, created with action
                // 4, fills it through ManageProjectObserver's else branch.
                activity.folderAdapter = FolderAdapter(CallbackHandler(activity, dialog, 5) as (String) -> Unit)

                activity.bindingBottomMoveFolder.folderList.layoutManager = LinearLayoutManager(activity)
                activity.bindingBottomMoveFolder.folderList.adapter = activity.folderAdapter

                // A new observer is attached on every opening, and removed when the sheet closes.
                val folders = activity.projectViewModel.value.getFolders()
                val observer = Observer(ManageProjectObserver(activity, 4))
                folders.observe(activity, observer)
                dialog.setOnDismissListener { folders.removeObserver(observer) }
                activity.bindingBottomMoveFolder.moveButton.setOnClickListener(ManageProjectClickListener(activity, 0))

                dialog.show()
            }
        }
    }

}
