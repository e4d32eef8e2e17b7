/*
 * Handles clicks in ProjectActivity, with kind choosing the action. Kind 0 closes the activity,
 * and kind 1 opens project options for the current entity. Any other value shows an expanded
 * bottom sheet whose three buttons each get a listener that also holds the sheet.
 */
package app.actions

import android.view.View
import app.ui.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ProjectSheetBinding
import com.mineto.belrilia.ui.ProjectActivity
import com.mineto.belrilia.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ProjectClickListener(
    private val activity: ProjectActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // projectEntity must be loaded before this button is clicked, because it is forced
                // non-null here.
                activity.viewTracker.showProjectOptions(activity.projectEntity!!)
            }
            else -> {
                val binding = ProjectSheetBinding.inflate(activity.layoutInflater)
                // Theme resource id for the sheet
                val sheet = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
                sheet.setContentView(binding.root)
                // Set before show, so the sheet opens expanded.
                sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                sheet.show()
                // Attaching listeners after show still works: the views exist from inflation, and
                // no click can be handled until this method returns.
                binding.primaryAction.setOnClickListener(
                    ActionClickListener(binding, activity, sheet, 8)
                )
                binding.secondaryAction.setOnClickListener(
                    ProjectSheetOptionListener(activity, sheet, 0)
                )
                binding.tertiaryAction.setOnClickListener(
                    ProjectSheetOptionListener(activity, sheet, 1)
                )
            }
        }
    }
}
