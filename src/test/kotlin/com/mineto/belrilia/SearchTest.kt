/*
 * Checks SearchActivity: typed queries filter the seeded folders and projects into FolderResult
 * and ProjectResult rows, and each row opens its screen or its options sheet. search() launches
 * the activity and seeds two folders and two projects through its searchViewModel before any query
 * is typed. The tests then type into searchInput, wait for the adapter to hold the expected items,
 * and read them back as strings or view holders.
 */
package com.mineto.belrilia

import android.content.Intent
import android.view.View
import app.data.ProjectEntity
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import app.search.ui.RippleView
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.ProjectActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** Search, with folders Kitchen and Garage and projects Kitchen wall and Door made through the app's own calls. */
    private fun search(): SearchActivity {
        val search = launch(Intent(app, SearchActivity::class.java)) as SearchActivity
        // searchViewModel provides createFolder and both DAOs, so the seed goes through the same
        // database the search reads.
        val projects = search.searchViewModel
        runBlocking(Dispatchers.IO) {
            projects.createFolder("Kitchen", 1)
            projects.createFolder("Garage", 2)
            val kitchen = projects.folderDao.getFolderIdByName("Kitchen")!!
            projects.projectDao.insertProject(ProjectEntity(0L, "Kitchen", "Kitchen wall", "15 Dec 2026", kitchen, "", true, false))
            // Door gets the folder name Garage and a folder id one above Kitchen's.
            projects.projectDao.insertProject(ProjectEntity(0L, "Garage", "Door", "15 Dec 2026", kitchen + 1, "", false, true))
        }
        return search
    }

    @Test
    fun typingListsTheMatchingFoldersWithTheirCountsAndProjectsAndNothingShowsTheEmptyView() {
        val search = search()
        // shown turns each result into one string, with folder rows carrying name and size, so a
        // single comparison checks kind, order and counts.
        fun shown() = search.searchAdapter.items.map {
            // This when has no else branch, so it only compiles if FolderResult and ProjectResult
            // cover every kind of item the adapter holds.
            when (it) {
                is FolderResult -> "folder ${it.folder.folderName} ${it.folder.folderSize}"
                is ProjectResult -> "project ${it.project.projectName}"
            }
        }

        search.binding.searchInput.setText("kit")
        // "kit" matches Kitchen and Kitchen wall regardless of case. Kitchen shows size 1 for its
        // one project.
        waitFor { shown() == listOf("folder Kitchen 1", "project Kitchen wall") }
        assertEquals(listOf("folder Kitchen 1", "project Kitchen wall"), shown())
        // The adapter attached to searchResults holds the same two items.
        assertEquals(2, search.binding.searchResults.adapter!!.itemCount)
        assertEquals(View.GONE, search.binding.emptyView.visibility)

        search.binding.searchInput.setText("zzz")
        waitFor { search.binding.emptyView.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), shown())

        // An empty query clears the list; only the last query's results reach the screen.
        search.binding.searchInput.setText("")
        // No wait is used, so the empty query must clear the list before setText returns.
        assertEquals(emptyList<String>(), shown())
        search.binding.searchInput.setText("door")
        waitFor { shown() == listOf("project Door") }
        assertEquals(listOf("project Door"), shown())
        // searchResults still has observers after the queries have changed.
        assertTrue(search.searchResults!!.hasObservers())
    }

    @Test
    fun eachResultOpensItsScreenTheOptionsOpenTheirSheetsAndBackSlidesDown() {
        val search = search()
        val projects = search.searchViewModel
        search.binding.searchInput.setText("kit")
        waitFor { search.searchAdapter.items.size == 2 }
        val list = search.binding.searchResults
        // Layout is forced so the rows have view holders to click.
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

        row(0).performClick()
        val folder = shadowOf(search).nextStartedActivity
        assertEquals(FolderDetailsActivity::class.java.name, folder.component!!.className)
        // The FOLDER_ID extra resolves back to Kitchen through the DAO, so the row passes the
        // folder's id.
        assertEquals("Kitchen", runBlocking(Dispatchers.IO) { projects.folderDao.getFolderName(folder.getLongExtra("FOLDER_ID", 0)) })
        row(1).performClick()
        val project = shadowOf(search).nextStartedActivity
        assertEquals(ProjectActivity::class.java.name, project.component!!.className)
        // The project row passes the whole ProjectEntity as a parcelable extra.
        assertEquals("Kitchen wall", project.getParcelableExtra<ProjectEntity>("project_entity")!!.projectName)

        // moreOptions on a folder row opens a sheet containing renameButton. projectDialog on a
        // project row opens one containing moveButton.
        row(0).findViewById<View>(R.id.moreOptions)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.renameButton) != null)
        (list.findViewHolderForAdapterPosition(1) as RippleView).binding.projectDialog.performClick()
        assertTrue(ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.moveButton) != null)

        search.binding.backButton.performClick()
        assertTrue(search.isFinishing)
        // Back finishes the activity with slide_down as the exit animation.
        assertEquals(R.anim.slide_down, shadowOf(search).pendingTransitionExitAnimationResourceId)
    }
}
