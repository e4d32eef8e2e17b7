package app.actions

import android.view.View
import app.ui.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ProjectSheetBinding
import com.mineto.belrilia.ui.ProjectActivity

class ProjectClickListener(
    private val activity: ProjectActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Kind 0 closes the screen, 1 shows the project options, and anything else opens the
        // action sheet.
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // Throws if projectEntity is null.
                activity.viewTracker.showProjectOptions(activity.projectEntity!!)
            }
            else -> {
                val binding0 = ProjectSheetBinding.inflate(activity.layoutInflater)
                // Theme resource id for the sheet
                val sheet = BottomSheetDialog(activity, 2132017440)
                sheet.setContentView(binding0.root)
                // State 3 is set before show, so the sheet opens in that state.
                sheet.behavior.state = 3
                sheet.show()
                binding0.primaryAction.setOnClickListener(
                    ActionClickListener(binding0, activity, sheet, 8)
                )
                binding0.secondaryAction.setOnClickListener(
                    ProjectSheetOptionListener(activity, sheet, 0)
                )
                // Both options use the same listener class, and the index picks the option.
                binding0.tertiaryAction.setOnClickListener(
                    ProjectSheetOptionListener(activity, sheet, 1)
                )
            }
        }
    }
}
