package com.mineto.belrilia.ui

import app.ui.FolderAdapter
import adapters.FolderDialog
import app.paywall.AnalyticsLogger
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.mineto.belrilia.R
import com.mineto.belrilia.databinding.ActivityManageProjectBinding
import dagger.hilt.android.AndroidEntryPoint
import folders.ManageProjectViewHelper
import app.di2.PaywallConfig
import project.FolderItem
import project.ProjectAnalyticsHelper
import project.ProjectModel
import viewmodel.ProjectPageState
import app.export.ProjectViewModel

@AndroidEntryPoint
class ManageProjectActivity : AppCompatActivity(){
    private lateinit var binding: ActivityManageProjectBinding
    private lateinit var adapter: FolderAdapter
    private var viewHelper: ManageProjectViewHelper?=null
    private val viewModel: ProjectViewModel by viewModels()
    private var analyticsHelper: ProjectAnalyticsHelper? = null
    private var pendingDialog: FolderDialog? = null
    private val projectList = mutableListOf<ProjectModel>()

    companion object {
        private const val SCREEN_NAME = "manage_projects"
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the InflateParams lint warning is suppressed; this same view
        // is bound and set as content, so the binding points at the views on screen.
        val binds=layoutInflater.inflate(R.layout.activity_manage_project, null, false)
        binding = ActivityManageProjectBinding.bind(binds)
        setContentView(binds)

        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true

        analyticsHelper = ProjectAnalyticsHelper(this, this, viewModel, SCREEN_NAME)
        adapter = FolderAdapter(binding.recyclerView, { item, pos ->
            if (item.source == FolderItem.Source.RECENT) return@FolderAdapter
            viewHelper?.showFolderOptions(item, pos)
        }, { dialog ->
            pendingDialog = dialog }, { })

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        AnalyticsLogger.logScreenView(SCREEN_NAME)
        AnalyticsLogger.logAnalyticsEvent(SCREEN_NAME, null)

        viewModel.uiState().observe(this, Observer { state ->
            renderState(state)
        })

        binding.backButton.setOnClickListener { finish() }
        // Passes the count of whichever list is showing now, folder contents or home items.
        binding.createFolderTxt.setOnClickListener { viewHelper?.showCreateFolderDialog(adapter.itemCount) }
        binding.createFolder.setOnClickListener { viewHelper?.showCreateFolderDialog(adapter.itemCount) }
        binding.proTxt.setOnClickListener { viewHelper?.upgradeToPremium() }
    }

    private fun renderState(state: ProjectPageState) {
        // Refills the same list object in place, so the helper always holds one reference that
        // reflects the newest state.
        projectList.clear(); projectList.addAll(state.projects)
        viewHelper?.update(state, projectList)
        adapter.submitList(if (state.isFolderOpen) state.folderItems else state.homeItems)
    }

    override fun onResume() { super.onResume()
        // Set on every resume, so this screen's key is back in place after returning from another
        // screen.
        PaywallConfig.homePageKey = SCREEN_NAME }
}
