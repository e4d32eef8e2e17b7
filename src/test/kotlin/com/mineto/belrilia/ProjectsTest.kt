package com.mineto.belrilia

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.data.ProjectEntity
import app.export.ProjectViewModel
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import app.ui2.ProjectsFragment
import com.mineto.belrilia.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppRunner::class)
class ProjectsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Home on its projects tab, with two folders and three projects made through the app's own calls. */
    private fun projectsTab(): ProjectsFragment {
        val home = launch(Intent(app, HomeActivity::class.java)) as HomeActivity
        val projects = ViewModelProvider(home)[ProjectViewModel::class.java]
        runBlocking(Dispatchers.IO) {
            projects.createFolder("Kitchen", 1)
            projects.createFolder("Garden", 2)
            val kitchen = projects.folderDao.getFolderIdByName("Kitchen")!!
            (1..2).forEach { projects.projectDao.insertProject(ProjectEntity(0L, "Kitchen", "Project $it", "15 Dec 2026", kitchen, "", false, false)) }
            projects.projectDao.insertProject(ProjectEntity(0L, "default", "Project 3", "15 Dec 2026", 0, "", true, false))
        }
        home.binding.bottomNavigation.selectedItemId = R.id.folders
        waitFor { home.supportFragmentManager.fragments.any { it is ProjectsFragment && it.adapter.itemCount == 5 } }
        return home.supportFragmentManager.fragments.filterIsInstance<ProjectsFragment>().first()
    }

    @Test
    fun theProjectsTabListsTheFoldersWithTheirCountsThenTheProjects() {
        val tab = projectsTab()
        val folders = tab.adapter.items.filterIsInstance<FolderResult>().map { it.folder.folderName to it.folder.folderSize }
        assertEquals(listOf("Kitchen" to 2, "Garden" to 0), folders)
        assertEquals(listOf("Project 1", "Project 2", "Project 3"), tab.adapter.items.filterIsInstance<ProjectResult>().map { it.project.projectName })
        assertEquals(folders.size, tab.adapter.items.indexOfFirst { it is ProjectResult })
    }
}
