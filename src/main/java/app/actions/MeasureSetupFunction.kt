/*
 * Supplies the measuring screen's two dialog types and performs its view setup, with the index
 * choosing which. The setup branch points the screen's buttons at MeasureClickListener cases or
 * other listeners, prepares the three tutorial videos and observes the view model's state
 * LiveData. It then fills the data list with plan parts and launches MeasureStateObserver in the
 * activity's lifecycle scope.
 */
package app.actions

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import actions.MeasureProcessingContent
import app.export.MeasureViewModel
import app.folder.FunctionObserver
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.launch
import com.mineto.belrilia.R

/**
 * index 0 returns a BottomSheetDialog built from the activity and a theme id. Index 1 returns an
 * AlertDialog with a theme id. Any other value wires the measuring screen and returns Unit.
 */
class MeasureSetupFunction(private val activity: MeasureActivity, private val index: Int) :
    Function0<Any?> {
    /**
     * Callers receive Any? and must cast it to the type their index produces: BottomSheetDialog,
     * AlertDialog or Unit.
     */
    override fun invoke(): Any? {
        when (index) {
            0 -> {
                return BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
            }

            1 -> {
                // The dialog is created here but not shown.
                val themeResId = R.style.MeasureDialogTheme
                return AlertDialog.Builder(
                    activity,
                    themeResId
                )
                    .create()
            }

            else -> {
                // Each call of this branch adds another LiveData observer and launches another
                // coroutine, so repeated calls duplicate that work.
                val binding = activity.binding
                binding.backButton.setOnClickListener(MeasureClickListener(activity, 0))
                val viewModel = activity.viewModel

                // Tutorial videos (raw resources) with their preview images
                val panel = binding.tutorialPanel
                // Each tutorial step pairs a video view with its raw clip and a preview image from
                // the same panel.
                MeasureViewModel.setupVideo(
                    panel.video1, R.raw.tutorial_step1,
                    panel.image1, activity.getApplicationContext()
                )

                MeasureViewModel.setupVideo(
                    panel.video2, R.raw.tutorial_step2,
                    panel.image2, activity.getApplicationContext()
                )

                MeasureViewModel.setupVideo(
                    panel.video3, R.raw.tutorial_step3,
                    panel.image3, activity.getApplicationContext()
                )

                // The tutorial next buttons use click codes 10, 13 and 14, which are not
                // consecutive. The codes must match the cases in MeasureClickListener.
                binding.tutorialPanel.tutorialNext1.setOnClickListener(
                    MeasureClickListener(activity, 10)
                )
                binding.tutorialPanel.tutorialNext2.setOnClickListener(
                    MeasureClickListener(activity, 13)
                )
                binding.tutorialPanel.tutorialNext3.setOnClickListener(
                    MeasureClickListener(activity, 14)
                )
                // The skip buttons get NoOpClickListener instances rather than a
                // MeasureClickListener case.
                binding.tutorialPanel.tutorialSkip1.setOnClickListener(NoOpClickListener())
                binding.tutorialPanel.tutorialSkip2.setOnClickListener(NoOpClickListener())
                binding.tutorialPanel.tutorialSkip3.setOnClickListener(NoOpClickListener())
                binding.shareCardButton.setOnClickListener(MeasureClickListener(activity, 8))
                binding.menuButton.setOnClickListener(MeasureClickListener(activity, 1))
                binding.saveButton.setOnClickListener(MeasureClickListener(activity, 2))
                binding.gridButton.setOnClickListener(MeasureClickListener(activity, 3))
                binding.hintLayout.hintText.setOnClickListener(MeasureClickListener(activity, 4))
                binding.recordButton.setOnClickListener(MeasureClickListener(activity, 5))
                // The record button has two handlers: a tap goes to case 5 and a long press goes
                // to VideoRecordLongClickListener.
                binding.recordButton.setOnLongClickListener(VideoRecordLongClickListener(activity))
                binding.flashButton.setOnClickListener(MeasureClickListener(activity, 6))
                binding.rotateButton.setOnClickListener(MeasureClickListener(activity, 7))
                binding.undoButton.setOnClickListener(MeasureClickListener(activity, 15))
                binding.clearButton.setOnClickListener(MeasureClickListener(activity, 9))
                binding.saveShapeButton.setOnClickListener(MeasureClickListener(activity, 11))
                binding.anchorView.setOnClickListener(MeasureClickListener(activity, 12))
                binding.exportButton.setOnClickListener(MeasureClickListener(activity, 16))
                binding.infoButton.setOnClickListener(MeasureClickListener(activity, 17))
                binding.composeView.setContent { MeasureProcessingContent(activity) }
                // With the activity as lifecycle owner, changes are delivered only while it is
                // started, and the observer is dropped when it is destroyed.
                val liveData = viewModel.stateLiveData
                liveData.observe(
                    activity,
                    FunctionObserver(MeasureActivityObserver(activity, 0), 8)
                )
                val viewingDirection = ViewingDirection.TOP
                // Plan parts are built for the top viewing direction only and handed to the data
                // list once.
                val buildPlanParts = activity.modeManager.buildPlanParts(viewingDirection)
                binding.dataList.setData(buildPlanParts)
                // Running in lifecycleScope, the coroutine is cancelled when the activity is
                // destroyed.
                activity.lifecycleScope.launch { MeasureStateObserver(activity).run() }
                // Returning Unit keeps the result non-null for this branch.
                return Unit
            }
        }
    }

}
