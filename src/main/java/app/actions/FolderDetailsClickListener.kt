/*
 * Routes clicks on the folder details screen through one listener whose caseId picks the action:
 * deleting selected projects, the move-to-folder sheet, the delete-folder dialog, the presenter's
 * create-folder dialog, back, adding a project, entering or leaving selection mode, and
 * select-all. The cases share state kept on FolderDetailsActivity: selectedItems, projectAdapter,
 * folderAdapter and bindingBottomMoveFolder, which FolderDetailsObserver fills from view-model
 * data. Selection mode (6) and its exit (7) flip the same three views in opposite directions.
 */
package app.actions

import android.app.Dialog
import android.content.Intent
import com.mineto.belrilia.ui.MeasureActivity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ConfirmDialogBinding
import app.databinding.SheetMoveFolderBinding
import app.folder.DismissListener
import app.measure.handlers.CallbackHandler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.folder.FunctionObserver
import app.paywall.AnalyticsLogger
import app.ui.ClickHandler
import app.ui.FolderAdapter
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.R

class FolderDetailsClickListener(
    val activity: FolderDetailsActivity,
    val caseId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (caseId) {
            0 -> { // delete the selected projects
                // selectedItems is filled by FolderDetailsObserver case 4. With an empty set
                // nothing is deleted, but the selection is still cleared below.
                for (property in activity.selectedItems) {
                    val entityViewModel = activity.getViewModel()
                    val projectId = property.projectId
                    entityViewModel.deleteProject(projectId.toInt())
                }
                activity.projectAdapter.clearSelection()
            }
            1 -> { // move-to-folder bottom sheet
                activity.bindingBottomMoveFolder = SheetMoveFolderBinding.inflate(activity.getLayoutInflater())
                val setup = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
                setup.setContentView(activity.bindingBottomMoveFolder.root)
                setup.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // folderAdapter must be set before observing starts, because FolderDetailsObserver
                // case 1 submits the folder list to activity.folderAdapter.
                activity.folderAdapter = FolderAdapter(
                    CallbackHandler(activity, setup, 3) as (String) -> Unit
                )
                activity.bindingBottomMoveFolder.folderList
                    .setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                activity.bindingBottomMoveFolder.folderList.setAdapter(activity.folderAdapter)
                val observable = activity.getViewModel().getFolders()
                val foldersObserver = FolderDetailsObserver(activity, 1)
                // The observer is wrapped once and detached on dismiss. Each opening of the sheet
                // adds one observer, and closing it removes exactly that one.
                val observer = FunctionObserver(foldersObserver as (Any?) -> Any?, 3)
                observable.observe(activity, observer)
                // The sheet's list stops following the folders once the sheet closes.
                setup.setOnDismissListener { observable.removeObserver(observer) }
                // The move button reuses this class with case 3, which opens the presenter's
                // create-folder dialog.
                val moveListener = FolderDetailsClickListener(activity, 3)
                activity.bindingBottomMoveFolder.moveButton.setOnClickListener(moveListener)
                setup.show()
            }
            2 -> { // delete confirmation dialog
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(1)
                dialog.setCancelable(true)
                // The title embeds currentFilter, the folder name set by FolderDetailsObserver
                // case 0.
                val string = activity.getString(R.string.delete_folder_title, activity.currentFilter)
                val inflate = ConfirmDialogBinding.inflate(LayoutInflater.from(activity))
                inflate.titleText.text = string
                inflate.messageText.text = activity.getString(R.string.delete_folder_message)
                dialog.setContentView(inflate.root)
                dialog.window!!.setLayout(-1, -2)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                // Confirming is handled by ClickHandler case 6 with this dialog, and cancelling
                // goes to DismissListener case 2.
                inflate.actionButton.setOnClickListener(
                    ClickHandler(activity, dialog, 6)
                )
                inflate.cancelButton.setOnClickListener(
                    DismissListener(dialog, 2)
                )
                dialog.show()
            }
            3 -> {
                activity.folderPresenter.showCreateFolderDialog()
            }
            4 -> { // back
                activity.finish()
            }
            5 -> { // add project
                val startIntent = Intent(activity, MeasureActivity::class.java)
                // currentFilter is passed under the key FOLDER_NAME, and the analytics event is
                // logged after the measure screen is started.
                startIntent.putExtra("FOLDER_NAME", activity.currentFilter)
                activity.startActivity(startIntent)
                AnalyticsLogger.logAnalyticsEvent(
                    "clicked_add_project",
                    mapOf("source" to "folder_detailed")
                )
            }
            6 -> { // enter selection mode
                activity.binding.recyclerContainer.visibility = View.GONE
                activity.binding.addButton.visibility = View.VISIBLE
                activity.binding.fab.visibility = View.GONE
                activity.projectAdapter.setSelectionMode(true)
            }
            7 -> { // leave selection mode
                // These lines undo case 6's visibility changes exactly, then also clear the
                // selection and refresh through updateFolderList.
                activity.binding.recyclerContainer.visibility = View.VISIBLE
                activity.binding.addButton.visibility = View.GONE
                activity.binding.fab.visibility = View.VISIBLE
                activity.projectAdapter.setSelectionMode(false)
                activity.projectAdapter.clearSelection()
                activity.updateFolderList()
            }
            else -> { // select-all toggle
                // Any caseId not matched above, including 8 or a negative number, ends up here.
                // isSelectAllVisible chooses between selecting every project and clearing the
                // selection, and the label text is set to match.
                if (activity.isSelectAllVisible) {
                    activity.projectAdapter.selectAll()
                    activity.binding.selectAllLabel.text = activity.getString(R.string.selectall)
                } else {
                    activity.projectAdapter.clearSelection()
                    activity.binding.selectAllLabel.text = activity.getString(R.string.unselectall)
                }
            }
        }
    }
}
