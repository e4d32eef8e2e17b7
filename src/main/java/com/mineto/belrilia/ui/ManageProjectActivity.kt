/*
 * Lists the user's projects for bulk actions, backed by one ProjectViewModel that the folder
 * dialog controller and the project list observers share. onCreate inflates and binds the layout,
 * builds the controller and the list adapter, and logs the screen. It then starts observing
 * projectsLiveData, so later updates reach the list. Taps on the back, status, delete, move and
 * create-folder views go to ManageProjectClickListener instances, each built with this activity
 * and a distinct integer.
 */
package com.mineto.belrilia.ui

import app.actions.ManageProjectClickListener
import app.actions.ManageProjectObserver
import app.actions.ManageProjectViewModelSupplier
import app.data.ProjectEntity
import app.databinding.SheetMoveFolderBinding
import app.folder.FolderDialogController
import app.injection.ActivityComponentBase
import app.ui.FolderAdapter
import app.ui.ShapeListAdapter
import app.paywall.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.databinding.ActivityManageProjectBinding
import dagger.hilt.android.AndroidEntryPoint
import app.graph.PaywallConfig
import app.export.ProjectViewModel

/**
 * Every project, selectable: select all or none, delete or move the selection, create a folder,
 * and the upgrade link. ManageProjectClickListener and ManageProjectObserver do the work.
 */
@AndroidEntryPoint
class ManageProjectActivity : ActivityComponentBase(12) {
    lateinit var binding: ActivityManageProjectBinding
    lateinit var projectAdapter: ShapeListAdapter
    lateinit var folderAdapter: FolderAdapter
    lateinit var projectBottomSheetHandler: FolderDialogController
    lateinit var bindingBottomMoveFolder: SheetMoveFolderBinding
    /** True while not every project is selected: the select-all tap then selects them all. */
    var enabled = true
    /**
     * The three suppliers differ only by their integer and are cast to the store, factory and
     * extras functions that ViewModelLazy expects. The model is built on the first read of value,
     * which is the FolderDialogController line in onCreate, and that same instance is returned on
     * every later read.
     */
    @Suppress("UNCHECKED_CAST")
    val projectViewModel: Lazy<ProjectViewModel> = ViewModelLazy(
        ProjectViewModel::class,
        ManageProjectViewModelSupplier(this, 1) as () -> ViewModelStore,
        ManageProjectViewModelSupplier(this, 0) as () -> ViewModelProvider.Factory,
        ManageProjectViewModelSupplier(this, 2) as () -> CreationExtras
    )
    /** The selected projects. */
    val projectList = mutableListOf<ProjectEntity>()

    companion object {
        private const val SCREEN_NAME = "manage_projects"
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root's XML layout params only take effect once
        // setContentView attaches it. The binding is made from this same view, so its fields point
        // into the shown layout.
        val binds=layoutInflater.inflate(R.layout.activity_manage_project, null, false)
        binding = ActivityManageProjectBinding.bind(binds)
        setContentView(binds)

        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true

        projectBottomSheetHandler = FolderDialogController(this, this, projectViewModel.value, SCREEN_NAME)
        projectAdapter = ShapeListAdapter(
            binding.recyclerView,
            ManageProjectObserver(this, 1),
            ManageProjectObserver(this, 2),
            ManageProjectObserver(this, 3)
        )

        binding.recyclerView.adapter = projectAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        AnalyticsLogger.logScreenView(SCREEN_NAME)
        AnalyticsLogger.logAnalyticsEvent(SCREEN_NAME, null)

        // Registered after the adapter is set, so the list exists when a value arrives. LiveData
        // delivers to this observer only while the activity is at least started.
        projectViewModel.value.projectsLiveData().observe(this, Observer(ManageProjectObserver(this, 0)))

        binding.backButton.setOnClickListener(ManageProjectClickListener(this, 1))
        binding.statusText.setOnClickListener(ManageProjectClickListener(this, 2))
        binding.deleteButton.setOnClickListener(ManageProjectClickListener(this, 3))
        binding.moveButton.setOnClickListener(ManageProjectClickListener(this, 4))
        // Both create-folder views get a listener built with the same arguments, so tapping the
        // text or the icon leads to the same handler.
        binding.createFolderTxt.setOnClickListener(ManageProjectClickListener(this, 0))
        binding.createFolder.setOnClickListener(ManageProjectClickListener(this, 0))
        // The source extra tells the subscription screen which screen opened it.
        binding.proTxt.setOnClickListener { startActivity(Intent(this, SubscriptionActivity::class.java).putExtra("source", SCREEN_NAME)) }
    }

    /**
     * Set on every resume, not only once, so coming back from another screen puts this screen's
     * key back.
     */
    override fun onResume() { super.onResume()
        PaywallConfig.homePageKey = SCREEN_NAME }
}
