package app.folder

import android.content.Intent
import com.mineto.belrilia.ui.ProjectActivity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.data.ProjectEntity
import app.databinding.SheetCreateFolderBinding
import app.databinding.CacheKey
import app.databinding.SheetMoveFolderBinding
import app.export.ProjectViewModel
import app.paywall.AnalyticsLogger
import app.ui.ActionClickListener
import app.ui.FolderAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref
import com.mineto.belrilia.R

/**
 * Hosts the create-folder and project-options bottom sheets.
 */
class FolderDialogController(
    val activity: FragmentActivity,
    val lifecycleOwner: LifecycleOwner,
    val projectViewModel: ProjectViewModel,
    val folderName: String
) {

    lateinit var bindingBottomCreateFolder: SheetCreateFolderBinding
    lateinit var bindingBottomFolder: CacheKey
    lateinit var bindingBottomMoveFolder: SheetMoveFolderBinding
    lateinit var moveFolderAdapter: FolderAdapter
    /**
     * Created on first use and shared by every showProjectOptions call, which replaces its content
     * view each time.
     */
    val bottomSheetDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(activity)
    }
    fun showCreateFolderDialog() {
        // Inflate the binding for the bottom sheet dialog
        bindingBottomCreateFolder = SheetCreateFolderBinding.inflate(LayoutInflater.from(activity))

        // Initialize the bottom sheet dialog with the binding's root view
        val bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
        // This local dialog shadows the bottomSheetDialog property, so the close button below
        // dismisses only the sheet built here.
        bottomSheetDialog.setContentView(bindingBottomCreateFolder.root)

        // Open the bottom sheet fully
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Log an analytics event when the dialog is opened
        AnalyticsLogger.logAnalyticsEvent("create_folder", null)

        // Starts at 1 to match the first layout; clicks set it to 1, 2 or 3.
        val selectedRadioButton = Ref.ObjectRef<Int>().apply { element = 1 } // Track the currently selected layout

        // Set click listeners for the layouts (FrameLayout)
        bindingBottomCreateFolder.layout.setOnClickListener(FolderTypeClickListener(selectedRadioButton, this, 0))
        bindingBottomCreateFolder.layout1.setOnClickListener(FolderTypeClickListener(selectedRadioButton, this, 1))
        bindingBottomCreateFolder.layout2.setOnClickListener(FolderTypeClickListener(selectedRadioButton, this, 2))
        // A name of two characters or more, in the chosen type, becomes the new folder.
        bindingBottomCreateFolder.createIcon.setOnClickListener(ActionClickListener(this, selectedRadioButton, bottomSheetDialog, 4))

        // Handle close button click
        bindingBottomCreateFolder.closeButton.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // Show keyboard for input
        bindingBottomCreateFolder.nameInput.requestFocus()

        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(bindingBottomCreateFolder.nameInput, InputMethodManager.SHOW_IMPLICIT)

        // Listen for text changes in the name input field
        bindingBottomCreateFolder.nameInput.addTextChangedListener(FolderNameWatcher(this, 0))

        // Show the bottom sheet dialog
        bottomSheetDialog.show()
    }
    fun showProjectOptions(project: ProjectEntity) {
        // Inflate the binding for the bottom sheet dialog
        bindingBottomFolder = CacheKey.inflate(
            LayoutInflater.from(activity)
        )

        // Initialize the bottom sheet dialog with the binding's root view
        bottomSheetDialog.setContentView(bindingBottomFolder.root)

        // Open the bottom sheet fully
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Show the bottom sheet dialog
        bottomSheetDialog.show()

        // Log an analytics event when the dialog is opened
        AnalyticsLogger.logAnalyticsEvent("project_options", null)

        // Handle click listener for "Open" button
        bindingBottomFolder.openButton.setOnClickListener {
            activity.startActivity(Intent(activity, ProjectActivity::class.java).putExtra("project_entity", project))
            bottomSheetDialog.dismiss()
        }

        // Handle click listener for "Delete" button
        bindingBottomFolder.deleteButton.setOnClickListener(ProjectActionClickListener(this, project, 0))

        // Handle move button click
        bindingBottomFolder.moveButton.setOnClickListener(ProjectActionClickListener(this, project, 1))

        // Handle share button click
        bindingBottomFolder.shareButton.setOnClickListener(ProjectActionClickListener(this, project, 3))

        // Handle edit name button click
        bindingBottomFolder.editNameButton.setOnClickListener(FolderEditClickListener(this, 1))
        // The typed name is applied (unless another project has it)
        bindingBottomFolder.confirmIcon.setOnClickListener(ProjectActionClickListener(this, project, 2))
        bindingBottomFolder.nameInput.addTextChangedListener(FolderNameWatcher(this, 1))
        // Handle done button click
        bindingBottomFolder.doneButton.setOnClickListener {
            // Hide keyboard
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus can be null; then a null token is passed and no focus is cleared.
            val view: View? = activity.currentFocus
            imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            view?.clearFocus()

            // Close bottom dialog
            bottomSheetDialog.dismiss()
        }

        // Listen for text changes in the name input field
        bindingBottomFolder.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // No need to implement this method
            }

            // Also runs for the setText call at the end of this method, because the watcher is
            // added first, so the done button starts in the right state for the project's name.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Update button state (done) based on the text's length
                val doneButton: ImageView? = bindingBottomFolder.doneButton
                // Trimming means a name of only spaces disables done; a null sequence also counts
                // as empty.
                val isTextNotEmpty = charSequence?.trim()?.isNotEmpty() == true
                doneButton?.isEnabled = isTextNotEmpty
            }

            override fun afterTextChanged(editable: Editable?) {
                // No need to implement this method
            }
        })

        // Set initial text value for name input with the project's name
        bindingBottomFolder.nameInput.setText(project.projectName)
    }

    companion object {
        /** Highlights the chosen folder type's layout and clears the other two. */
        @JvmStatic
        fun onLayoutClick(controller: FolderDialogController, view: View) {
            // Clearing all three before highlighting the clicked one leaves exactly one layout
            // highlighted.
            for (layout in listOf(
                controller.bindingBottomCreateFolder.layout,
                controller.bindingBottomCreateFolder.layout1,
                controller.bindingBottomCreateFolder.layout2
            )) {
                // Resource id 0 removes the background.
                layout.setBackgroundResource(0)
            }
            // Update the background of the clicked layout to indicate selection
            view.setBackgroundResource(R.drawable.bg_folder_type_selected)
        }
    }
}
