/*
 * Routes a tap to one of nine actions picked by the constructor's mode number, reading its inputs
 * from three untyped slots whose meaning changes with the mode. Each branch casts target, model
 * and payload to the types it needs, so a listener built with the wrong objects for its mode fails
 * with a ClassCastException only when it is clicked. Folder and project edits go through
 * ProjectViewModel. The two share branches add a Project document to the Firestore "projects"
 * collection and pass the task outcome to TaskListener. Six of the branches also close the sheet
 * or dialog they were given.
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import app.actions.ProjectActivityCallback
import app.export.PlanPartListToken
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.measure.Project
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.ui.ProjectActivity
import databinding.ProjectSheetBinding
import android.view.View
import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.data.ProjectEntity
import app.export.ProjectViewModel
import app.actions.FullImageUpdater
import app.belrilia.handlers.MediaGridAdapter
import app.data.FolderInfo
import app.data.MediaEntity
import app.folder.FolderBottomSheetHandler
import app.folder.FolderDialogController
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import android.widget.CheckedTextView
import app.export.SplashViewModel
import com.mineto.belrilia.ui.MeasureVideoActivity
import modes.CaptureMode
import kotlinx.coroutines.launch
import android.widget.ImageView
import app.paywall.AnalyticsLogger
import app.measure.handlers.CallbackHandler
import app.util.SheetPlanShareBinding
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.tools.RingActivity
import kotlin.jvm.internal.Ref

// Shared click handler; `mode` selects which action runs on the captured objects
class ActionClickListener(
    val target: Any?,
    val model: Any?,
    val payload: Any?,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Modes 0 to 7 each have their own branch; any other value, including 8 and negatives,
        // runs the project-share branch at the end.
        when (mode) {
            0 -> {
                val mediaAdapter = target as MediaGridAdapter
                // The previously selected row is redrawn before the selection moves. For example,
                // with selectedPosition 2 and a tap on row 5, row 2 is notified here, then
                // selectedPosition becomes 5 and row 5 is notified.
                mediaAdapter.notifyItemChanged(mediaAdapter.selectedPosition)
                // The holder's adapter position is read at click time, not the position it had
                // when it was bound.
                mediaAdapter.notifyItemChanged((model as CardHolder).bindingAdapterPosition.also { mediaAdapter.selectedPosition = it })
                (mediaAdapter.extra as FullImageUpdater).invoke(payload as MediaEntity)
            }
            1 -> {
                val parent = target as FolderBottomSheetHandler
                val viewBinding = parent.bindingBottomRenameFolder
                val renameSession = (viewBinding.folderNameInput as EditText).text.toString()
                // A name needs at least two characters; an empty or one-character entry does
                // nothing and leaves the sheet open.
                if (renameSession.length > 1) {
                    val folderName = (model as FolderInfo).folderName
                    val projectViewModel = parent.viewModel as ProjectViewModel
                    // The rename runs on the IO dispatcher in the view model's scope, and the
                    // sheet is dismissed without waiting for it to finish.
                    projectViewModel.viewModelScope.launch(Dispatchers.IO) {
                        projectViewModel.renameFolder(renameSession, folderName)
                    }
                    (payload as BottomSheetDialog).dismiss()
                }
            }

            // The folder is deleted by folderId and the dialog is closed at once, with no check on
            // the result.
            2 -> {
                ((target as FolderBottomSheetHandler).viewModel as ProjectViewModel).deleteFolder((model as FolderInfo).folderId)
                (payload as Dialog).dismiss()
            }
            // The project's id is narrowed with toInt before deleteProject receives it.
            3 -> {
                ((target as FolderDialogController).projectViewModel as ProjectViewModel).deleteProject((model as ProjectEntity).projectId.toInt())
                (payload as Dialog).dismiss()
            }

            4 -> {
                val controller = target as FolderDialogController
                val binding = controller.bindingBottomCreateFolder
                val name = (binding.nameInput as EditText).text.toString()
                // This uses the same two-character minimum as the rename branch; a shorter name
                // keeps the sheet open.
                if (name.length > 1) {
                    // The icon type is read from the shared ref at tap time, so the icon chosen
                    // after this listener was created is the one used.
                    val iconType = ((model as Ref.ObjectRef<*>).element as Number).toInt()
                    val viewModel = controller.projectViewModel as ProjectViewModel
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.createFolder(name, iconType)
                    }
                    (payload as BottomSheetDialog).dismiss()
                }
            }

            5 -> {
                val ringActivity = target as RingActivity
                // Any running image job is cancelled before cycleRingImage gets the shared index
                // ref and the ImageView.
                ringActivity.imageJob?.cancel(null)
                RingActivity.cycleRingImage(model as Ref.IntRef, ringActivity, payload as ImageView)
                // After the tap, the hint card is hidden and the guide card is shown.
                ringActivity.binding.ringGuide.hintCard.visibility = View.GONE
                ringActivity.binding.ringGuide.guideCard.visibility = View.VISIBLE
                AnalyticsLogger.logAnalyticsEvent("ring_guide", null)
            }

            6 -> {
                ((target as SheetPlanShareBinding).primaryButton as TextView).performHapticFeedback(16)
                (model as BottomSheetDialog).dismiss()
                // The measurements are serialised with Gson and parsed back as a List<PlanPart>
                // through PlanPartListToken, giving the plan parts stored in the uploaded Project.
                val gson = Gson()
                val activity = payload as MeasureActivity
                val plotDataJson = gson.toJson(activity.measurements)
                val measureViewModel = activity.viewModel
                val folderName = activity.viewModel.projectName
                val db = FirebaseFirestore.getInstance()
                val collectionRef = db.collection("projects")
                val plotData = Gson().fromJson<List<PlanPart>>(plotDataJson, PlanPartListToken().type)
                val task = collectionRef.add(Project(folderName, plotData))
                val linkCallback = CallbackHandler(measureViewModel, activity, 7)
                // On success, TaskListener 25 wraps a CallbackHandler built in mode 7; on failure,
                // TaskListener 26 wraps the activity.
                task.addOnSuccessListener(TaskListener(25, linkCallback))
                    .addOnFailureListener(TaskListener(26, activity))
                // This is logged as soon as the upload starts, before it succeeds or fails.
                AnalyticsLogger.logAnalyticsEvent("copy_link_clicked", mapOf("source" to "measuring_screen"))
            }

            7 -> {
                val videoActivity = target as MeasureVideoActivity
                val checkBox = videoActivity.binding.checkedText as CheckedTextView
                // The check mark is flipped and then read back, so checked holds the state after
                // the tap.
                checkBox.isChecked = !checkBox.isChecked
                val checked = (videoActivity.binding.checkedText as CheckedTextView).isChecked
                val captureMode = model as CaptureMode
                val viewModelLazy = videoActivity.viewModelLazy
                // The new state is stored under the capture mode's name through setMode on a new
                // main-thread CoroutineScope. Only turning it on logs do_not_show_again, with the
                // lowercased payload as the source.
                if (checked) {
                    val splashViewModel = viewModelLazy.value as SplashViewModel
                    splashViewModel.setMode(captureMode.name, true, CoroutineScope(Dispatchers.Main))
                    val source = (payload as String).lowercase()
                    AnalyticsLogger.logAnalyticsEvent("do_not_show_again", mapOf("source" to source))
                } else {
                    val splashViewModel = viewModelLazy.value as SplashViewModel
                    splashViewModel.setMode(captureMode.name, false, CoroutineScope(Dispatchers.Main))
                }
            }

            else -> {
                ((target as ProjectSheetBinding).primaryAction as TextView).performHapticFeedback(16)
                val activity = model as ProjectActivity
                // Non-premium users are sent to the subscription screen with source "share"
                // instead of any upload.
                if (activity.isPremium) {
                    val shareId = activity.docId
                    // A known docId is shared as a link directly, with no new Firestore write.
                    if (shareId != null) {
                        activity.shareProjectLink("https://share-links.example/?project=$shareId")
                    } else {
                        val project = activity.projectEntity
                        // With neither a docId nor a projectEntity nothing is shared, but the
                        // sheet is still closed and the event is still logged.
                        if (project != null) {
                            val measurements = activity.plotData
                            val json = Gson().toJson(measurements)
                            val projectName = project.projectName
                            val db = FirebaseFirestore.getInstance()
                            val collectionRef = db.collection("projects")
                            // The plot data goes through the same JSON round trip into PlanPart
                            // items as in mode 6.
                            val items = Gson().fromJson<List<PlanPart>>(json, PlanPartListToken().type)
                            val task = collectionRef.add(Project(projectName, items))
                            // On success, the result goes through TaskListener 25 to
                            // ProjectActivityCallback in mode 1.
                            val shareCallback = ProjectActivityCallback(activity, 1)
                            task.addOnSuccessListener(TaskListener(25, shareCallback))
                                .addOnFailureListener(TaskListener(26, activity))
                        }
                    }
                } else {
                    val intent = Intent(activity.applicationContext, SubscriptionActivity::class.java)
                    intent.putExtra("source", "share")
                    activity.startActivity(intent)
                }
                (payload as BottomSheetDialog).dismiss()
                // This is logged for every outcome of this branch, including the redirect to
                // subscriptions.
                AnalyticsLogger.logAnalyticsEvent("copy_link_clicked", mapOf("source" to "project_view"))
            }
        }
    }
}
