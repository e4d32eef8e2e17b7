/*
 * Builds the combined search result list from the current folder and project lists, and publishes
 * it through the mediator.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.data.FolderInfo
import app.data.ProjectEntity
import app.search.ui.FolderResult
import app.search.ui.ProjectResult

/** Puts the matching folders, then the matching projects, into one result list. */
class SearchResultMerger(
    private val folders: LiveData<List<FolderInfo>>,
    private val projects: LiveData<List<ProjectEntity>>,
    private val results: MediatorLiveData<Any?>,
) {
    fun merge() {
        // A source that has no value yet counts as empty. For example, 2 folders and 3 projects
        // give 5 items, with the folders at positions 0 and 1.
        results.value = folders.value.orEmpty().map(::FolderResult) + projects.value.orEmpty().map(::ProjectResult)
    }
}
