/*
 * Handles taps on a project's actions in the folder sheet, with the action chosen by a kind code
 * set at construction. Kind 0 closes the options sheet and opens a confirm dialog for deleting the
 * project. Kind 1 opens a bottom sheet listing folders to move the project into. Kind 2 renames
 * the project from the name field on a background coroutine. Any other kind shares the project, or
 * opens the subscription screen first if the user is not premium. State is shared through the
 * owner controller, whose bindings, adapter and view model this listener both reads and assigns.
 */
package app.folder

import app.data.ProjectEntity
import app.export.FindProjectByNameTask
import app.export.ProjectUiState
import app.export.ProjectViewModel
import app.databinding.ConfirmDialogBinding
import app.paywall.AnalyticsLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.ActionClickListener
import app.ui.FolderAdapter
import app.databinding.SheetMoveFolderBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity

class ProjectActionClickListener(
    private val owner: FolderDialogController,
    private val project: ProjectEntity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(tappedView: View) {
        when (kind) {
            0 -> {
                // The options sheet is dismissed before the confirm dialog is built, so the two
                // are never shown together.
                owner.bottomSheetDialog.dismiss()
                val sourceActivity = owner.activity as FragmentActivity
                val confirmationMessage = sourceActivity.getString(R.string.folder_delete_confirmation_format, project.projectName)
                val deleteDialog = Dialog(sourceActivity)
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                deleteDialog.setCancelable(true)
                val dialogBinding = ConfirmDialogBinding.inflate(LayoutInflater.from(sourceActivity))
                dialogBinding.messageText.text = confirmationMessage
                deleteDialog.setContentView(dialogBinding.root)
                // Layout and background are applied after setContentView. The window spans the
                // full width, and its transparent background leaves only the inflated layout's own
                // background visible.
                deleteDialog.window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                deleteDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Confirming is handed to ActionClickListener with kind 3, given the project and
                // this dialog. Cancelling only dismisses the dialog.
                dialogBinding.actionButton.setOnClickListener(ActionClickListener(owner, project, deleteDialog, 3))
                dialogBinding.cancelButton.setOnClickListener(DismissListener(deleteDialog, 1))
                deleteDialog.show()
            }
            1 -> {
                val sourceActivity = owner.activity as FragmentActivity
                // The binding is stored on owner rather than in a local, so callbacks created
                // below that receive only owner can reach it.
                owner.bindingBottomMoveFolder = SheetMoveFolderBinding.inflate(LayoutInflater.from(sourceActivity))
                val moveSheet = BottomSheetDialog(sourceActivity, R.style.BottomSheetDialogTheme)
                moveSheet.setContentView(owner.bindingBottomMoveFolder.root)
                moveSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // The adapter's callback gets the project id as an Int, plus the move sheet.
                owner.moveFolderAdapter = FolderAdapter(CreateFolderCallback(owner, project.projectId.toInt(), moveSheet))
                owner.bindingBottomMoveFolder.folderList.layoutManager =
                    LinearLayoutManager(sourceActivity, LinearLayoutManager.VERTICAL, false)
                owner.bindingBottomMoveFolder.folderList.adapter = owner.moveFolderAdapter
                (owner.projectViewModel as ProjectViewModel).getFolders().observe(owner.lifecycleOwner as LifecycleOwner, FunctionObserver(FolderListCallback(owner, 1) as (Any?) -> Any?, 0))
                owner.bindingBottomMoveFolder.moveButton.setOnClickListener(FolderEditClickListener(owner, 0))
                moveSheet.show()
                // The options sheet is dismissed only after the move sheet is shown.
                owner.bottomSheetDialog.dismiss()
            }
            2 -> {
                val vm = owner.projectViewModel as ProjectViewModel
                // The name is read here on the main thread, because view access must not happen
                // inside the IO coroutine.
                val newFolderName = owner.bindingBottomFolder.nameInput.text.toString()
                // The lookup runs on Dispatchers.IO within viewModelScope, so it is cancelled if
                // the view model is cleared.
                vm.viewModelScope.launch(Dispatchers.IO) {
                    FindProjectByNameTask(
                        vm,
                        newFolderName,
                        project.projectId.toInt()
                    ).run()
                }
                owner.bottomSheetDialog.dismiss()
                // The icons return to the edit state, undoing the swap FolderNameWatcher makes
                // when editing starts.
                owner.bindingBottomFolder.confirmIcon.visibility = View.GONE
                owner.bindingBottomFolder.editIcon.visibility = View.VISIBLE
            }
            else -> {
                val vm = owner.projectViewModel as ProjectViewModel
                // Premium status is read once from the current UI state at tap time. It is not
                // observed.
                val uiState = vm.uiState.value
                val isPremium = uiState.isPremium
                val activity = (owner.activity as FragmentActivity)
                // Non-premium users are sent to the subscription screen, tagged with
                // "share_project" as the source.
                if (!isPremium) {
                    val intent = Intent(activity, SubscriptionActivity::class.java)
                    intent.putExtra(
                        "source",
                        "share_project"
                    )
                    activity.startActivity(intent)
                } else {
                    // Premium users observe the project, with the activity as lifecycle owner.
                    // Kind 0 of FolderListCallback handles the result.
                    vm.observeProject(project.projectId)
                        .observe(activity, FunctionObserver(FolderListCallback(owner, 0) as (Any?) -> Any?, 0))
                }
                // The event is logged in both branches, with the current folder name as the
                // source.
                AnalyticsLogger.logAnalyticsEvent("share_project_clicked", mapOf("source" to owner.folderName))
            }
        }
    }
}
