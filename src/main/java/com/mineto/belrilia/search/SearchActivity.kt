/*
 * Runs a search screen over projects and folders. It binds the layout's views by hand, fills a
 * list whose adapter reports taps back to this activity, and puts focus and the keyboard on the
 * search input. Taps on a result open a project or folder screen through an intent. Taps on a
 * result's options go to one of two bottom-sheet controllers, and both share this activity's view
 * model. The search input reports its text changes to a watcher built with this activity.
 */
package com.mineto.belrilia.search

import app.paywall.AnalyticsLogger
import android.content.Intent
import app.belrilia.handlers.ClickHandler
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.ProjectActivity
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.MediatorLiveData
import app.injection.ActivityComponentBase
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.ActivitySearchBinding
import com.mineto.belrilia.R
import app.graph.PaywallConfig
import dagger.hilt.android.AndroidEntryPoint
import app.data.FolderInfo
import app.data.ProjectEntity
import app.folder.FolderBottomSheetHandler
import app.folder.FolderDialogController
import app.folder.FolderTextWatcher
import projects.ProjectsItemListener
import app.search.ui.SearchResultAdapter
import app.export.ProjectViewModel

@AndroidEntryPoint
class SearchActivity : ActivityComponentBase(10), ProjectsItemListener {

    lateinit var binding: ActivitySearchBinding
    val searchViewModel: ProjectViewModel by viewModels()

    lateinit var searchAdapter: SearchResultAdapter
    /** The results of the query typed last; the screen observes only these. */
    var searchResults: MediatorLiveData<Any?>? = null
    private lateinit var projectBottomSheetHandler: FolderDialogController
    private lateinit var folderBottomSheetHandler: FolderBottomSheetHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views, failing on the first required one that is missing
        val root = layoutInflater.inflate(R.layout.activity_search, null, false)
        // Set before each lookup, so the exception can name the first view that is not found.
        var missingId = R.id.back
        // Any missing view makes the block return null, and the elvis below then throws. The
        // search bar and icon lookups keep nothing but still make those views required.
        binding = run {
            val backButton = ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run null
            missingId = R.id.search_bar
            ViewBindings.findChildViewById<ConstraintLayout>(root, missingId) ?: return@run null
            missingId = R.id.empty_view
            val resultsContainer = ViewBindings.findChildViewById<LinearLayout>(root, missingId) ?: return@run null
            missingId = R.id.search_icon
            ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run null
            missingId = R.id.search_results
            val searchResults = ViewBindings.findChildViewById<RecyclerView>(root, missingId) ?: return@run null
            missingId = R.id.search_input
            val searchInput = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@run null
            // Casts the root, so a layout whose root is not a ConstraintLayout throws
            // ClassCastException here.
            ActivitySearchBinding(root as ConstraintLayout, backButton, resultsContainer, searchResults, searchInput)
        } ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        setContentView(root)

        // Use dark status bar icons
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        // Sets this screen to slide in from the right while the previous one slides out to the
        // left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        // Set up back button functionality
        binding.backButton.setOnClickListener(ClickHandler(9, this))

        AnalyticsLogger.logScreenView("search_folder")

        // Set up bottom sheet handlers
        projectBottomSheetHandler = FolderDialogController(this, this, searchViewModel, "search_folder")
        folderBottomSheetHandler = FolderBottomSheetHandler(this, searchViewModel)

        // Set up RecyclerView
        searchAdapter = SearchResultAdapter().apply { items = emptyList(); listener = this@SearchActivity }
        // Uses the application context, so the layout manager holds no reference to this activity.
        binding.searchResults.layoutManager = LinearLayoutManager(applicationContext)
        binding.searchResults.adapter = searchAdapter

        // Set up search functionality
        binding.searchInput.addTextChangedListener(FolderTextWatcher(1, this))

        // Request focus for search input and show keyboard
        binding.searchInput.requestFocus()
        // showSoftInput acts on a focused view, so the requestFocus above must come first.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the key names whichever screen was resumed last.
        PaywallConfig.homePageKey="search_folder"
    }

    override fun onProjectClick(project: ProjectEntity) {
        val intent = Intent(this, ProjectActivity::class.java)
        // This overload accepts ProjectEntity only because it is Parcelable or Serializable.
        intent.putExtra("project_entity", project)
        startActivity(intent)
    }

    override fun onFolderClick(folder: FolderInfo) {
        val intent = Intent(this, FolderDetailsActivity::class.java)
        // Keys are plain strings, so the receiving screen must read exactly these spellings.
        intent.putExtra("FOLDER_ID", folder.folderId)
        intent.putExtra("FOLDER_TYPE", folder.folderType)
        startActivity(intent)
    }

    override fun onProjectOptions(project: ProjectEntity) {
        // Only forwards the project; the controller decides which options to show.
        projectBottomSheetHandler.showProjectOptions(project)
    }

    override fun onFolderOptions(folder: FolderInfo) {
        folderBottomSheetHandler.show(folder)
    }
}
