package com.mineto.belrilia

import android.content.Intent
import android.view.View
import app.data.ProjectEntity
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import com.mineto.belrilia.search.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun typingListsTheMatchingFoldersWithTheirCountsAndProjectsAndNothingShowsTheEmptyView() {
        val search = launch(Intent(app, SearchActivity::class.java)) as SearchActivity
        val projects = search.searchViewModel
        runBlocking(Dispatchers.IO) {
            projects.createFolder("Kitchen", 1)
            projects.createFolder("Garage", 2)
            val kitchen = projects.folderDao.getFolderIdByName("Kitchen")!!
            projects.projectDao.insertProject(ProjectEntity(0L, "Kitchen", "Kitchen wall", "15 Dec 2026", kitchen, "", true, false))
            projects.projectDao.insertProject(ProjectEntity(0L, "Garage", "Door", "15 Dec 2026", kitchen + 1, "", false, true))
        }
        fun shown() = search.searchAdapter.items.map {
            when (it) {
                is FolderResult -> "folder ${it.folder.folderName} ${it.folder.folderSize}"
                is ProjectResult -> "project ${it.project.projectName}"
            }
        }

        search.binding.searchInput.setText("kit")
        waitFor { shown() == listOf("folder Kitchen 1", "project Kitchen wall") }
        assertEquals(listOf("folder Kitchen 1", "project Kitchen wall"), shown())
        assertEquals(2, search.binding.searchResults.adapter!!.itemCount)
        assertEquals(View.GONE, search.binding.emptyView.visibility)

        search.binding.searchInput.setText("zzz")
        waitFor { search.binding.emptyView.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), shown())

        // An empty query clears the list; only the last query's results reach the screen.
        search.binding.searchInput.setText("")
        assertEquals(emptyList<String>(), shown())
        search.binding.searchInput.setText("door")
        waitFor { shown() == listOf("project Door") }
        assertEquals(listOf("project Door"), shown())
        assertTrue(search.searchResults!!.hasObservers())
    }
}
