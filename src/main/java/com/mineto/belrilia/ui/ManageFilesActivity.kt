/*
 * Shows the view model's folders and projects in a selection-mode list and keeps the title, the
 * select-all label and the action bar in step with the selection. Two paths lead to updateTitle.
 * The adapter's selection callback first sets isActive and the bar's visibility; each new list
 * from foldersAndProjects replaces the adapter's items wholesale. The three buttons pass their
 * taps to ManageFilesClickListener, which tells them apart by the number given with this activity.
 */
package com.mineto.belrilia.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ManageFilesClickListener
import app.actions.ManageFilesViewModelOwner
import app.export.ProjectViewModel
import app.injection.ActivityComponentBase
import app.search.ui.SearchResult
import app.ui.ProjectSearchAdapter
import bindings.need
import com.mineto.belrilia.R

/** Folders and projects in one selectable list: select all or none, delete the selection. */
class ManageFilesActivity : ActivityComponentBase(13) {
    /** The screen's views (layout activity_manage_files). */
    class Binding(root: View) {
        val backButton: ImageView = root.need(R.id.backButton)
        val titleText: TextView = root.need(R.id.titleText)
        val selectAllText: TextView = root.need(R.id.selectAllText)
        val recyclerView: RecyclerView = root.need(R.id.recyclerView)
        /** The selection's action bar. */
        val container: LinearLayout = root.need(R.id.container)
        val deleteButton: TextView = root.need(R.id.deleteButton)
    }

    /**
     * Assigned in onCreate before anything reads it; a call to updateTitle before then would
     * throw.
     */
    lateinit var binding: Binding
    val searchAdapter = ProjectSearchAdapter()
    /** True while not every item is selected: the select-all tap then selects them all. */
    var isActive = true

    /**
     * The view model is created on the first call to viewModelOwner(). The
     * ManageFilesViewModelOwner instances numbered 1, 0 and 2 supply its store, factory and
     * creation extras.
     */
    @Suppress("UNCHECKED_CAST")
    private val viewModel = ViewModelLazy(
        ProjectViewModel::class,
        ManageFilesViewModelOwner(this, 1) as () -> ViewModelStore,
        ManageFilesViewModelOwner(this, 0) as () -> ViewModelProvider.Factory,
        ManageFilesViewModelOwner(this, 2) as () -> CreationExtras
    )

    fun viewModelOwner(): ProjectViewModel = viewModel.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_manage_files, null, false)
        binding = Binding(view)
        setContentView(view)

        searchAdapter.selectionMode = true
        // The bar is hidden when the count is 0, so delete is out of reach with nothing selected.
        // For example, with 3 of 5 selected, isActive is true and the bar is visible.
        searchAdapter.selectionListener = { allSelected, count ->
            isActive = !allSelected
            binding.container.visibility = if (count > 0) View.VISIBLE else View.GONE
            updateTitle()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = searchAdapter

        // Updates are tied to this activity's lifecycle. notifyDataSetChanged rebinds every row
        // because the whole list is replaced.
        viewModelOwner().foldersAndProjects().observe(this) {
            @Suppress("UNCHECKED_CAST")
            searchAdapter.items = it as List<SearchResult>
            searchAdapter.notifyDataSetChanged()
            updateTitle()
        }

        binding.backButton.setOnClickListener(ManageFilesClickListener(this, 0))
        binding.selectAllText.setOnClickListener(ManageFilesClickListener(this, 1))
        binding.deleteButton.setOnClickListener(ManageFilesClickListener(this, 2))
    }

    /** The title counts the selection; select all turns into deselect all once everything is selected. */
    fun updateTitle() {
        // The count is read from the adapter's selectedItems, so it is the same whichever path
        // called.
        binding.titleText.text = getString(R.string.selected_count, searchAdapter.selectedItems.size)
        binding.selectAllText.text = getString(if (isActive) R.string.unselectall else R.string.selectall)
    }
}
