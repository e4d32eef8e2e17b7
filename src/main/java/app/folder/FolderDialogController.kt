package app.folder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.data.ProjectEntity
import app.databinding.ActivityIntroBinding
import app.databinding.CacheKey
import app.export.ProjectViewModel
import app.paywall.AnalyticsLogger
import app.util.HashUtils
import app.util.StringBuilderHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * Hosts the create-folder and project-options bottom sheets and loads cached settings.
 * settingsCache, settingsParser and settingsReference are lateinit, so they must be assigned
 * before the settings methods run.
 */
class FolderDialogController(
    private val activity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val projectViewModel: ProjectViewModel,
    private val folderName: String
) {

    private lateinit var bindingBottomCreateFolder: ActivityIntroBinding
    private lateinit var bindingBottomFolder: CacheKey
    lateinit var settingsCache: i2.a_2
    lateinit var settingsParser: k9.c_2
    lateinit var settingsReference: AtomicReference<w8.a_2>
    /**
     * Created on first use and shared by every showProjectOptions call, which replaces its content
     * view each time.
     */
    val bottomSheetDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(activity)
    }
    /**
     * Throws UninitializedPropertyAccessException if settingsReference was never assigned;
     * otherwise returns its current value, which may be null.
     */
    fun getSettings(): w8.a_2? {
        return settingsReference.get()
    }
    fun showCreateFolderDialog() {
        // Inflate the binding for the bottom sheet dialog
        bindingBottomCreateFolder = ActivityIntroBinding.inflate(LayoutInflater.from(activity))

        // Initialize the bottom sheet dialog with the binding's root view
        val bottomSheetDialog = BottomSheetDialog(activity, 2132017440)
        // This local dialog shadows the bottomSheetDialog property, so the close button below
        // dismisses only the sheet built here.
        bottomSheetDialog.setContentView(bindingBottomCreateFolder.root)

        // Open the bottom sheet fully
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Log an analytics event when the dialog is opened
        AnalyticsLogger.logAnalyticsEvent("create_folder", null)

        // Starts at 1 to match the first layout; clicks set it to 1, 2 or 3.
        var selectedRadioButton =
            1 // Track the currently selected layout

        // Function to set default background for all layouts
        fun setDefaultBackgroundForAllLayouts() {
            // Clearing all three before highlighting the clicked one leaves exactly one layout
            // highlighted.
            for (layout in listOf(
                bindingBottomCreateFolder.layout,
                bindingBottomCreateFolder.layout1,
                bindingBottomCreateFolder.layout2
            )) {
                // Resource id 0 removes the background.
                layout.setBackgroundResource(0)
            }
        }

        // Function to handle layout clicks
        val onLayoutClick = { view: View, index: Int ->
            selectedRadioButton = index

            // Set default background for all layouts
            setDefaultBackgroundForAllLayouts()

            // Update the background of the clicked layout to indicate selection
            view.setBackgroundResource(2131230870)
        }

        // Set click listeners for the layouts (FrameLayout)
        bindingBottomCreateFolder.layout.setOnClickListener { view -> onLayoutClick(view, 1) }
        bindingBottomCreateFolder.layout1.setOnClickListener { view -> onLayoutClick(view, 2) }
        bindingBottomCreateFolder.layout2.setOnClickListener { view -> onLayoutClick(view, 3) }

        // Handle close button click
        bindingBottomCreateFolder.closeButton.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // Show keyboard for input
        bindingBottomCreateFolder.nameInput.requestFocus()

        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(bindingBottomCreateFolder.nameInput, InputMethodManager.SHOW_IMPLICIT)

        // Listen for text changes in the name input field
        bindingBottomCreateFolder.nameInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {}
        })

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
            projectViewModel.openProject(project)
            bottomSheetDialog.dismiss()
        }

        // Handle click listener for "Delete" button
        bindingBottomFolder.deleteButton.setOnClickListener {
            projectViewModel.deleteProject(project.projectId)
            bottomSheetDialog.dismiss()
        }

        // Handle share button click
        bindingBottomFolder.shareButton.setOnClickListener {
            projectViewModel.shareProject(project)
            bottomSheetDialog.dismiss()
        }

        // Handle edit name button click
        bindingBottomFolder.editNameButton.setOnClickListener {
            projectViewModel.showEditNameDialog(project)
            bottomSheetDialog.dismiss()
        }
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

    /**
     * The message is always built, but it is written only when DEBUG (level 3) logging is enabled
     * for the tag.
     */
    fun logSettings(message: String, settings: JSONObject) {
        val output: String = (HashUtils.newBuilder(message)
            .append(settings.toString()))
            .toString()
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", output, null)
        }
    }
    /**
     * Returns null when the cache is skipped, empty or expired, or when reading or parsing throws.
     */
    fun loadCachedSettings(appSettingsBehavior: Int): w8.a_2? {
        return try {
            // When isSame(2, appSettingsBehavior) holds, the cache is not read at all.
            if (!StringBuilderHelper.isSame(2, appSettingsBehavior)) {
                val cachedSettingsJson: JSONObject? = settingsCache.C()
                if (cachedSettingsJson != null) {
                    val settings: w8.a_2 =
                        settingsParser.s(cachedSettingsJson)
                    logSettings("Loaded cached settings: ", cachedSettingsJson)
                    val currentTimeMillis = System.currentTimeMillis()
                    // With behavior 3 the c comparison is skipped, so expired settings are still
                    // returned. Otherwise a c earlier than now falls through to null.
                    if (!StringBuilderHelper.isSame(3, appSettingsBehavior) && settings.c < currentTimeMillis) {
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", "Cached settings have expired.", null)
                        }
                    } else {
                        // The settings are returned even if logging fails
                        try {
                            // A failure while logging is caught here on its own, so the parsed
                            // settings are still returned.
                            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                                Log.v("FirebaseCrashlytics", "Returning cached settings.", null)
                            }
                        } catch (e: Exception) {
                            Log.e(
                                "FirebaseCrashlytics",
                                "Failed to get cached settings",
                                e
                            )
                        }
                        return settings
                    }
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "No cached settings data found.", null)
                    }
                }
                null
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception from reading or parsing the cache ends in null instead of propagating.
            Log.e(
                "FirebaseCrashlytics",
                "Failed to get cached settings",
                e
            )
            null
        }
    }

}
