/*
 * Shows the projects of one folder, chosen by intent extras, in a RecyclerView backed by
 * ShapeListAdapter, with header buttons and a selection bar whose clicks go to
 * FolderDetailsClickListener instances. onCreate first runs the Hilt setup in onCreateBase, binds
 * the layout by hand, then starts two coroutines on the ProjectViewModel and observes its
 * folderContents and currentFolder LiveData through FolderDetailsObserver callbacks. selectedItems
 * holds the selection, and updateFolderList compares it with the adapter's current list to switch
 * the selection views and the select-all label. The ViewModel and the component manager are each
 * created on first use and then reused.
 */
package com.mineto.belrilia.ui

import app.actions.FolderDetailsClickListener
import app.actions.FolderDetailsObserver
import app.actions.FolderDetailsViewModelProvider
import app.ui.FolderAdapter
import app.ui.ShapeListAdapter
import app.paywall.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import bindings.ActivityFolderDetailsBinding
import dagger.hilt.internal.GeneratedComponentManager
import app.folder.FolderDialogController
import app.folder.FunctionObserver
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import app.injection.ActivityInjector
import dagger.hilt.android.internal.managers.ActivityComponentManager
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import androidx.viewbinding.ViewBindings
import app.data.ProjectEntity
import app.databinding.SheetMoveFolderBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.graph.PaywallConfig
import app.export.ProjectViewModel
import viewmodel.LoadFolderBlock
import viewmodel.ObserveFolderBlock
import java.util.ArrayList
import com.mineto.belrilia.R

class FolderDetailsActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Set only in onCreateBase, and only when the application is a GeneratedComponentManager.
     * onDestroy clears it when it is non-null.
     */
    var stateHandleHolder: SavedStateHandleHolder? = null

    @Volatile
    var cachedComponentManager: ActivityComponentManager? = null

    /**
     * Assigned inside the view lookup in onCreate, and only when every required view exists.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityFolderDetailsBinding

    lateinit var projectAdapter: ShapeListAdapter
    lateinit var folderAdapter: FolderAdapter

    lateinit var folderPresenter: FolderDialogController
    lateinit var bindingBottomMoveFolder: SheetMoveFolderBinding

    /**
     * Read from the FOLDER_ID extra in onCreate. It stays 0 when the extra is absent, and that
     * value is passed to both ViewModel coroutines.
     */
    var folderId: Long = 0L

    val componentLock = Any()

    var injected = false

    val viewModelLazy: ViewModelLazy<ProjectViewModel>

    init {
        // Added during construction so the injector is registered before onCreate makes the
        // context available.
        addOnContextAvailableListener(ActivityInjector(this, 6))
        val factoryProducer = FolderDetailsViewModelProvider(this, 0)
        // Producer 1 supplies the store, 0 the factory and 2 the creation extras. They only run
        // when getViewModel() first reads viewModelLazy.value.
        @Suppress("UNCHECKED_CAST")
        viewModelLazy = ViewModelLazy(
            ProjectViewModel::class,
            FolderDetailsViewModelProvider(this, 1) as () -> androidx.lifecycle.ViewModelStore,
            factoryProducer as () -> ViewModelProvider.Factory,
            FolderDetailsViewModelProvider(this, 2) as () -> androidx.lifecycle.viewmodel.CreationExtras
        )
    }

    /**
     * Written only by updateFolderList: false when the selection is as large as the adapter's
     * list, true otherwise.
     */
    var isSelectAllVisible = true
    var currentFilter: String = ""

    /**
     * An ArrayList accepts the same project twice, and a duplicate would count twice in
     * updateFolderList's size comparison.
     */
    val selectedItems = ArrayList<ProjectEntity>()

    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    /**
     * Wraps the activity's default factory in Hilt's activity factory, so Hilt-injected ViewModels
     * such as the one in viewModelLazy can be built.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    // Creates the component manager once, guarded by double-checked locking
    fun componentManager(): ActivityComponentManager {
        if (cachedComponentManager == null) {
            synchronized(componentLock) {
                // Checked again under the lock because another thread may have built the manager
                // after the unlocked check.
                if (cachedComponentManager == null) {
                    cachedComponentManager = ActivityComponentManager(this)
                }
            }
        }
        return cachedComponentManager!!
    }

    fun getViewModel(): ProjectViewModel {
        // The first call creates the ProjectViewModel through viewModelLazy; later calls return the
        // same instance.
        return viewModelLazy.value as ProjectViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBase(savedInstanceState)
        // The same screen key is used for the screen view, the event, FolderDialogController and
        // PaywallConfig.homePageKey.
        AnalyticsLogger.logScreenView("folder_detailed")
        AnalyticsLogger.logAnalyticsEvent("folder_detailed", null)
        // Inflated with no parent and attachToRoot false; setContentView attaches the root later.
        val view = layoutInflater.inflate(R.layout.activity_folder_details, null, false)

        // Bind the layout's views, remembering the id of the first one that is missing
        var viewId = R.id.btnOptions
        // Before each lookup viewId is set to that view's id. For example, if btnOptions and back
        // exist but folderIcon does not, viewId ends as R.id.folderIcon, the block returns null
        // and the exception below names folderIcon.
        val contentRoot = run findViews@{
            val optionsButton = ViewBindings.findChildViewById<View>(view, R.id.btnOptions) as ImageView? ?: return@findViews null
            viewId = R.id.back
            val editButton = ViewBindings.findChildViewById<View>(view, R.id.back) as ImageView? ?: return@findViews null
            viewId = R.id.folderIcon
            val folderIconView = ViewBindings.findChildViewById<View>(view, R.id.folderIcon) as ImageView? ?: return@findViews null
            viewId = R.id.listContainer
            // listContainer and emptyText are only checked for presence and are not passed to the
            // binding.
            if (ViewBindings.findChildViewById<View>(view, R.id.listContainer) as ConstraintLayout? == null) return@findViews null
            viewId = R.id.headerLayout
            val headerLayout = ViewBindings.findChildViewById<View>(view, R.id.headerLayout) as ConstraintLayout? ?: return@findViews null
            viewId = R.id.search_bar
            val selectionLayout = ViewBindings.findChildViewById<View>(view, R.id.search_bar) as ConstraintLayout? ?: return@findViews null
            viewId = R.id.editfilename
            val backButton = ViewBindings.findChildViewById<View>(view, R.id.editfilename) as ImageView? ?: return@findViews null
            viewId = R.id.ivSearch
            val searchButton = ViewBindings.findChildViewById<View>(view, R.id.ivSearch) as ImageView? ?: return@findViews null
            viewId = R.id.folderTitle
            val folderTitle = ViewBindings.findChildViewById<View>(view, R.id.folderTitle) as TextView? ?: return@findViews null
            viewId = R.id.checkableLayout
            val checkableLayout = ViewBindings.findChildViewById<View>(view, R.id.checkableLayout) as LinearLayout? ?: return@findViews null
            viewId = R.id.emptyText
            if (ViewBindings.findChildViewById<View>(view, R.id.emptyText) as TextView? == null) return@findViews null
            viewId = R.id.showMoveAll
            val moveLayout = ViewBindings.findChildViewById<View>(view, R.id.showMoveAll) as LinearLayout? ?: return@findViews null
            viewId = R.id.countText
            val projectCount = ViewBindings.findChildViewById<View>(view, R.id.countText) as TextView? ?: return@findViews null
            viewId = R.id.rvRelatedLinks
            val projectList = ViewBindings.findChildViewById<View>(view, R.id.rvRelatedLinks) as RecyclerView? ?: return@findViews null
            viewId = R.id.showShareAll
            val shareLayout = ViewBindings.findChildViewById<View>(view, R.id.showShareAll) as LinearLayout? ?: return@findViews null
            viewId = R.id.tvSelectAll
            val selectAllText = ViewBindings.findChildViewById<View>(view, R.id.tvSelectAll) as TextView? ?: return@findViews null
            viewId = R.id.defaultIcon
            val deleteButton = ViewBindings.findChildViewById<View>(view, R.id.defaultIcon) as ImageView? ?: return@findViews null
            viewId = R.id.showDeleteAll
            val divider = ViewBindings.findChildViewById<View>(view, R.id.showDeleteAll) ?: return@findViews null
            // Assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            val root = view as ConstraintLayout
            binding = ActivityFolderDetailsBinding(
                root, optionsButton, editButton, folderIconView,
                headerLayout, selectionLayout, backButton, searchButton, folderTitle,
                checkableLayout, moveLayout, projectCount, projectList, shareLayout,
                selectAllText, deleteButton, divider
            )
            root
        }
        // A null result means a required view was missing, and viewId names it in the message.
        if (contentRoot == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(viewId))
            )
        }
        setContentView(contentRoot)

        // Dark status-bar icons over the light screen.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // Calls getViewModel(), so it must run after onCreateBase has given the saved-state holder
        // its extras.
        folderPresenter = FolderDialogController(this, this, getViewModel(), "folder_detailed")

        // The adapter gets the RecyclerView and three FolderDetailsObserver callbacks, cases 3 to
        // 5, each built with this activity.
        projectAdapter = ShapeListAdapter(
            binding.rvRelatedLinks,
            FolderDetailsObserver(this, 3),
            FolderDetailsObserver(this, 4),
            FolderDetailsObserver(this, 5)
        )
        binding.rvRelatedLinks.adapter = projectAdapter
        binding.rvRelatedLinks.layoutManager = LinearLayoutManager(this)

        // Each listener is a FolderDetailsClickListener built with this activity, and the
        // listeners differ only in their integer case.
        binding.ivBack.setOnClickListener(FolderDetailsClickListener(this, 4))
        binding.btnOptions.setOnClickListener(FolderDetailsClickListener(this, 5))
        binding.ivSearch.setOnClickListener(FolderDetailsClickListener(this, 6))
        binding.editfilename.setOnClickListener(FolderDetailsClickListener(this, 7))
        binding.tvSelectAll.setOnClickListener(FolderDetailsClickListener(this, 8))
        // Each button does what its name says: move and delete the selected projects; the folder's
        // delete icon (hidden for "default") deletes the folder. No case shares a selection.
        binding.showMoveAll.setOnClickListener(FolderDetailsClickListener(this, 1))
        binding.showDeleteAll.setOnClickListener(FolderDetailsClickListener(this, 0))
        binding.defaultIcon.setOnClickListener(FolderDetailsClickListener(this, 2))

        // Extract folder ID and type from intent extras
        folderId = intent.getLongExtra("FOLDER_ID", 0L)
        // getIntExtra returns 0 when FOLDER_TYPE is missing.
        val folderType = intent.getIntExtra("FOLDER_TYPE", 0)

        // Handle folder type using when
        when (folderType) {
            0 -> {
                binding.folderIcon.setImageResource(R.drawable.folder)
            }

            1 -> {
                binding.folderIcon.setImageResource(R.drawable.horizontal_line)
            }

            2 -> {
                binding.folderIcon.setImageResource(R.drawable.cylinder)
            }

            3 -> {
                binding.folderIcon.setImageResource(R.drawable.two_line)
            }

            else -> {
                binding.folderIcon.setImageResource(R.drawable.folder)
            }
        }
        // Load data when the activity is created
        val viewModel = getViewModel()
        val id = folderId
        // Runs on Dispatchers.IO inside viewModelScope, so the work ends with the ViewModel, not with
        // this activity instance.
        viewModel.viewModelScope.launch(Dispatchers.IO) { LoadFolderBlock(viewModel, id).run() }
        // Observers bound to this activity as lifecycle owner are removed when it is destroyed, so
        // the ViewModel holds no observer for a destroyed activity.
        viewModel.folderContents.observe(this, FunctionObserver(FolderDetailsObserver(this, 0) as (Any?) -> Any?, 3))
        val folderViewModel = getViewModel()
        val observedFolderId = folderId
        // Unlike the load above, this coroutine runs on viewModelScope's default dispatcher, which
        // is Dispatchers.Main.immediate.
        folderViewModel.viewModelScope.launch { ObserveFolderBlock(folderViewModel, observedFolderId).run() }
        // FolderDetailsObserver case 2, wrapped in FunctionObserver, receives each currentFolder
        // value while this activity is active.
        folderViewModel.currentFolder.observe(this, FunctionObserver(FolderDetailsObserver(this, 2) as (Any?) -> Any?, 3))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copied to a local so the null check and the clear() call use the same value.
        val holder = stateHandleHolder
        if (holder != null) {
            holder.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the key is set again when the user returns here after another
        // screen has changed it.
        PaywallConfig.homePageKey = "folder_detailed"
    }

    /**
     * The holder only receives defaultViewModelCreationExtras when it reports itself invalid, so a
     * holder that is still valid keeps its existing extras.
     */
    fun onCreateBase(bundle: Bundle?) {
        super.onCreate(bundle)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            stateHandleHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * With a non-empty selection it shows checkableLinearLayout and selectionBar, hides
     * llFilterSort and btnOptions, and turns on the adapter's selection mode. With an empty
     * selection it only hides checkableLinearLayout and leaves the other views and the adapter's
     * mode as they were. With 3 of 3 projects selected the label becomes R.string.selectall and
     * the flag false. With 2 of 3 it becomes R.string.unselectall and true. An empty selection of
     * an empty list also counts as equal sizes.
     */
    fun updateFolderList() {
        if (selectedItems.isNotEmpty()) {
            binding.checkableLinearLayout.visibility = View.VISIBLE
            binding.llFilterSort.visibility = View.GONE
            binding.selectionBar.visibility = View.VISIBLE
            binding.btnOptions.visibility = View.GONE
            projectAdapter.setSelectionMode(true)
        } else {
            binding.checkableLinearLayout.visibility = View.GONE
        }

        if (selectedItems.size == projectAdapter.currentList.size) {
            binding.tvSelectAll.text = getString(R.string.selectall)
            isSelectAllVisible = false
        } else {
            binding.tvSelectAll.text = getString(R.string.unselectall)
            isSelectAllVisible = true
        }
    }
}
