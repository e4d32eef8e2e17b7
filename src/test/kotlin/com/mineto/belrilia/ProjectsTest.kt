/*
 * Drives the projects tab, the folder details screen and the two manage screens through their real
 * views and view model, then checks the lists, folder counts and dialogs that follow each action.
 * Every test starts from projectsTab, which seeds two folders and three projects through
 * ProjectViewModel and its DAOs and then switches the bottom navigation to the folders tab. From
 * then on the adapters and the assertions read the same database. Small extension helpers on
 * ProjectsFragment pick rows out of the adapter's mixed list of FolderResult and ProjectResult
 * items, and they open the project or folder options sheets through ClickHandler. Each action that
 * writes data is followed by waitFor on the visible result before any assertion, because the lists
 * refresh asynchronously.
 */
package com.mineto.belrilia

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.databinding.CacheKey
import androidx.recyclerview.widget.RecyclerView
import app.ui.ClickHandler
import app.ui.ProjectViewHolder
import app.tabs.HomeFragment
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.ManageFilesActivity
import com.mineto.belrilia.ui.ManageProjectActivity
import com.mineto.belrilia.adapty.SubscriptionActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.lifecycle.ViewModelProvider
import app.data.ProjectEntity
import app.export.ProjectViewModel
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import app.tabs.ProjectsFragment
import com.mineto.belrilia.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Every test begins by calling projectsTab, either directly or through details, so each test
 * builds its own seeded home screen.
 */
@RunWith(AppRunner::class)
class ProjectsTest {
    /**
     * The application context. It builds the intents and resolves the expected strings, so each
     * assertion compares against the same resources the screens use.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Home on its projects tab, with two folders and three projects made through the app's own calls. */
    private fun projectsTab(): ProjectsFragment {
        // launch starts HomeActivity and the result is cast back, which gives the test access to
        // its binding and its fragment manager.
        val home = launch(Intent(app, HomeActivity::class.java)) as HomeActivity
        // Taken from the activity's ViewModelProvider, so this is the activity-scoped
        // ProjectViewModel. The seeding below writes through its folderDao and projectDao.
        val projects = ViewModelProvider(home)[ProjectViewModel::class.java]
        // runBlocking on Dispatchers.IO keeps the DAO calls off the main thread and returns only
        // after every row is written, so the tab opened below reads the complete set.
        runBlocking(Dispatchers.IO) {
            // Kitchen is created before Garden, and the tab lists folders in that order, as the
            // first test's expected list shows.
            projects.createFolder("Kitchen", 1)
            projects.createFolder("Garden", 2)
            // The id is read back by name to fill the projects' folder column. The !! makes setup
            // fail at once if Kitchen was not saved.
            val kitchen = projects.folderDao.getFolderIdByName("Kitchen")!!
            (1..2).forEach { projects.projectDao.insertProject(ProjectEntity(0L, "Kitchen", "Project $it", "15 Dec 2026", kitchen, "", false, false)) }
            // Project 3 has folder name "default" and folder id 0, so neither listed folder counts
            // it. That leaves Kitchen at 2 and Garden at 0.
            projects.projectDao.insertProject(ProjectEntity(0L, "default", "Project 3", "15 Dec 2026", 0, "", true, false))
        }
        // Selecting the folders item in the bottom navigation is what brings ProjectsFragment onto
        // the home screen.
        home.binding.bottomNavigation.selectedItemId = R.id.folders
        // Five items means both folders and all three projects have reached the adapter. Waiting
        // on the count, not just on the fragment, stops later row lookups from seeing a partly
        // loaded list.
        waitFor { home.supportFragmentManager.fragments.any { it is ProjectsFragment && it.adapter.itemCount == 5 } }
        // Returns the fragment the wait found. first() would throw if none existed, but the wait
        // has already ruled that out.
        return home.supportFragmentManager.fragments.filterIsInstance<ProjectsFragment>().first()
    }

    @Test
    fun theProjectsTabListsTheFoldersWithTheirCountsThenTheProjects() {
        val tab = projectsTab()
        // Pairs each folder row's name with its folderSize, in adapter order.
        val folders = tab.adapter.items.filterIsInstance<FolderResult>().map { it.folder.folderName to it.folder.folderSize }
        // Kitchen holds Project 1 and Project 2 and Garden holds nothing, matching the seed.
        assertEquals(listOf("Kitchen" to 2, "Garden" to 0), folders)
        assertEquals(listOf("Project 1", "Project 2", "Project 3"), tab.adapter.items.filterIsInstance<ProjectResult>().map { it.project.projectName })
        // The first project row's index equals the number of folders, here 2, which proves every
        // folder row comes before every project row.
        assertEquals(folders.size, tab.adapter.items.indexOfFirst { it is ProjectResult })
    }

    /**
     * Returns the ProjectEntity of the first project row with exactly that name. It throws
     * NoSuchElementException when nothing matches, so a renamed project must be looked up by its
     * new name.
     */
    private fun ProjectsFragment.project(name: String) = adapter.items.filterIsInstance<ProjectResult>().first { it.project.projectName == name }.project

    /**
     * Project names in adapter order, used to check both membership and ordering after edits.
     */
    private fun ProjectsFragment.projectNames() = adapter.items.filterIsInstance<ProjectResult>().map { it.project.projectName }

    /**
     * Maps each folder name to its folderSize. A deleted folder simply drops out of the map, so
     * tests check its absence with in and !in.
     */
    private fun ProjectsFragment.folderSizes() = adapter.items.filterIsInstance<FolderResult>().associate { it.folder.folderName to it.folder.folderSize }

    /** Opens the options sheet of [name] as its row's menu button does. */
    private fun ProjectsFragment.options(name: String): CacheKey {
        // The third argument is 1 here and 0 for folders in folderOptions. onClick receives a null
        // view, so the handler does its work without the clicked view.
        ClickHandler(adapter, project(name), 1).onClick(null)
        // No wait is used: the sheet must already be showing when onClick returns.
        assertTrue(projectBottomSheetHandler.bottomSheetDialog.isShowing)
        // bindingBottomFolder is the sheet's binding; callers use it to reach the sheet's buttons
        // and name input.
        return projectBottomSheetHandler.bindingBottomFolder
    }

    @Test
    fun aProjectIsRenamedUnlessTheNameIsTakenMovedAndDeletedAfterConfirmation() {
        val tab = projectsTab()
        var sheet = tab.options("Project 3")
        // Pressing edit reveals the confirm icon, and confirm is only clicked after that is
        // checked.
        sheet.editNameButton.performClick()
        assertEquals(View.VISIBLE, sheet.confirmIcon.visibility)
        // Project 1 already exists, so confirming this name must be refused.
        sheet.nameInput.setText("Project 1")
        sheet.confirmIcon.performClick()
        // The toast appears asynchronously after the name check, so the test waits for any toast
        // before comparing its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.project_name_exists), ShadowToast.getTextOfLatestToast())
        // A fresh sheet is opened for the second attempt, and the name is typed without pressing
        // edit again.
        sheet = tab.options("Project 3")
        sheet.nameInput.setText("Hall")
        sheet.confirmIcon.performClick()
        waitFor { "Hall" in tab.projectNames() }
        // The renamed project keeps its place: Hall stands last, where Project 3 was.
        assertEquals(listOf("Project 1", "Project 2", "Hall"), tab.projectNames())

        // Move: the sheet lists the folders but "default"; a tap moves the project and the counts follow.
        tab.options("Hall").moveButton.performClick()
        val move = tab.projectBottomSheetHandler.bindingBottomMoveFolder
        // The move sheet's folder adapter fills asynchronously after the sheet opens.
        waitFor { tab.projectBottomSheetHandler.moveFolderAdapter.currentList.isNotEmpty() }
        assertEquals(listOf("Kitchen", "Garden"), tab.projectBottomSheetHandler.moveFolderAdapter.currentList.map { it.folderName })
        // A RecyclerView creates no view holders until it is measured and laid out, so it is given
        // a 1000 by 1000 size before position 1 is requested.
        move.folderList.measure(1000, 1000); move.folderList.layout(0, 0, 1000, 1000)
        // Position 1 is Garden, the second entry in the list just asserted.
        move.folderList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Hall had folder id 0, so Garden reaching 1 shows the move landed, while Kitchen stays at
        // 2.
        waitFor { tab.folderSizes()["Garden"] == 1 }
        assertEquals(mapOf("Kitchen" to 2, "Garden" to 1), tab.folderSizes())

        // Delete asks first; the confirmation removes the project.
        tab.options("Hall").deleteButton.performClick()
        // The confirmation is a plain Dialog, and ShadowDialog returns the most recently shown
        // one.
        val confirm = ShadowDialog.getLatestDialog() as Dialog
        // The message is folder_delete_confirmation_format filled in with the project's name,
        // Hall.
        assertEquals(app.getString(R.string.folder_delete_confirmation_format, "Hall"), confirm.findViewById<TextView>(R.id.messageText)!!.text.toString())
        confirm.findViewById<TextView>(R.id.actionButton)!!.performClick()
        waitFor { "Hall" !in tab.projectNames() }
        assertEquals(listOf("Project 1", "Project 2"), tab.projectNames())
        // Garden drops back to 0 because Hall was in Garden when it was deleted. Kitchen's two
        // projects are untouched.
        assertEquals(mapOf("Kitchen" to 2, "Garden" to 0), tab.folderSizes())
    }

    @Test
    fun aFolderNeedsTwoCharactersAndIsCreatedInTheChosenType() {
        val tab = projectsTab()
        // The create-folder sheet is reached from a project's move sheet, whose own moveButton
        // opens it.
        tab.options("Project 3").moveButton.performClick()
        tab.projectBottomSheetHandler.bindingBottomMoveFolder.moveButton.performClick()
        val create = tab.projectBottomSheetHandler.bindingBottomCreateFolder
        // With one character the icon stays at 0.3 alpha. The click below must not create a
        // folder, which the final list of three folders confirms.
        create.nameInput.setText("H")
        assertEquals(0.3f, create.createIcon.alpha)
        create.createIcon.performClick()
        // layout1 chooses the type: the final assertion reads Hall's folderType as 2, next to
        // Kitchen's 1 and Garden's 2 from the seed.
        create.layout1.performClick()
        create.nameInput.setText("Hall")
        assertEquals(1f, create.createIcon.alpha)
        create.createIcon.performClick()
        // New folders are appended after the existing ones, so Hall comes last.
        waitFor { tab.adapter.items.filterIsInstance<FolderResult>().any { it.folder.folderName == "Hall" } }
        val folders = tab.adapter.items.filterIsInstance<FolderResult>().map { it.folder.folderName to it.folder.folderType }
        assertEquals(listOf("Kitchen" to 1, "Garden" to 2, "Hall" to 2), folders)
    }

    /** Opens the options sheet of the folder [name] as its row's more button does. */
    private fun ProjectsFragment.folderOptions(name: String): View {
        // The folder entity is taken from the adapter. ClickHandler with 0 opens the folder sheet
        // instead of the project sheet.
        val folder = adapter.items.filterIsInstance<FolderResult>().first { it.folder.folderName == name }.folder
        ClickHandler(adapter, folder, 0).onClick(null)
        // optionsSheet.value is the folder sheet dialog, and it must be showing as soon as the
        // click returns.
        val sheet = folderBottomSheetHandler.optionsSheet.value
        assertTrue(sheet.isShowing)
        // The parent of renameButton is returned so callers can find both the rename and delete
        // buttons in the same container.
        return sheet.findViewById<View>(R.id.renameButton)!!.parent as View
    }

    @Test
    fun aFolderIsRenamedUnlessTheNameIsTakenAndDeletedWithItsProjectsAfterConfirmation() {
        val tab = projectsTab()
        tab.folderOptions("Kitchen").findViewById<View>(R.id.renameButton)!!.performClick()
        val rename = tab.folderBottomSheetHandler.bindingBottomRenameFolder
        // A single character dims confirmIcon to 0.3 alpha, the same rule folder creation follows.
        rename.folderNameInput.setText("G")
        assertEquals(0.3f, rename.confirmIcon.alpha)
        // Garden already exists, so confirming shows folder_name_exists and Kitchen keeps its
        // name. The next rename still finds the folder as Kitchen, which confirms this.
        rename.folderNameInput.setText("Garden")
        rename.confirmIcon.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.folder_name_exists), ShadowToast.getTextOfLatestToast())

        // After reopening, the rename binding is read again from the handler rather than reused.
        tab.folderOptions("Kitchen").findViewById<View>(R.id.renameButton)!!.performClick()
        tab.folderBottomSheetHandler.bindingBottomRenameFolder.folderNameInput.setText("Hall")
        tab.folderBottomSheetHandler.bindingBottomRenameFolder.confirmIcon.performClick()
        waitFor { "Hall" in tab.folderSizes() }
        // Renaming keeps the folder's projects, so Hall shows 2.
        assertEquals(mapOf("Hall" to 2, "Garden" to 0), tab.folderSizes())

        tab.folderOptions("Hall").findViewById<View>(R.id.deleteButton)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as Dialog
        // Deleting a folder uses do_you_want_to_delete_folder, not the format used for projects.
        assertEquals(app.getString(R.string.do_you_want_to_delete_folder, "Hall"), confirm.findViewById<TextView>(R.id.messageText)!!.text.toString())
        confirm.findViewById<TextView>(R.id.actionButton)!!.performClick()
        waitFor { "Hall" !in tab.folderSizes() }
        assertEquals(mapOf("Garden" to 0), tab.folderSizes())
        // Deleting Hall removed its two projects too. Only Project 3, which sat in no folder, is
        // left.
        assertEquals(listOf("Project 3"), tab.projectNames())
    }

    /** Opens the folder [name] from the projects tab, as a tap on its row does. */
    private fun details(name: String): FolderDetailsActivity {
        val tab = projectsTab()
        // This path uses the real projectsList rather than ClickHandler, so the row's own click
        // listener is exercised.
        val list = tab.view!!.findViewById<RecyclerView>(R.id.projectsList)!!
        // Layout is forced so that findViewHolderForAdapterPosition can return the folder's row.
        list.measure(1000, 2000); list.layout(0, 0, 1000, 2000)
        val row = tab.adapter.items.indexOfFirst { it is FolderResult && it.folder.folderName == name }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Under Robolectric the click only records the started intent, so that intent is launched
        // by hand to get the details screen.
        val details = launch(shadowOf(tab.requireActivity()).nextStartedActivity) as FolderDetailsActivity
        // The details list loads asynchronously. A folder with no projects would never pass this
        // wait, so details only works for folders that hold some.
        waitFor { details.projectAdapter.currentList.isNotEmpty() }
        return details
    }

    @Test
    fun folderDetailsShowTheFolderAndDeleteAllItsSelectedProjects() {
        val details = details("Kitchen")
        assertEquals("Kitchen", details.binding.folderTitle.text.toString())
        // The count text is the number, a space and projects_suffix; for Kitchen that is "2 "
        // followed by the suffix.
        assertEquals("2 " + app.getString(R.string.projects_suffix), details.binding.countText.text.toString())
        assertEquals(listOf("Project 1", "Project 2"), details.projectAdapter.currentList.map { it.projectName })

        // ivSearch puts the screen into selection mode, which shows up as addButton becoming
        // visible.
        details.binding.ivSearch.performClick()
        assertEquals(View.VISIBLE, details.binding.addButton.visibility)
        // Select all puts both rows into selectedItems.
        details.binding.tvSelectAll.performClick()
        assertEquals(2, details.selectedItems.size)
        assertEquals(app.getString(R.string.selectall), details.binding.tvSelectAll.text.toString())
        assertEquals(View.VISIBLE, details.binding.selectionBar.visibility)
        // showDeleteAll removes every selected project, and the selection bar hides once the list
        // is empty.
        details.binding.showDeleteAll.performClick()
        waitFor { details.projectAdapter.currentList.isEmpty() }
        assertEquals(0, details.projectAdapter.currentList.size)
        assertEquals(View.GONE, details.binding.selectionBar.visibility)
    }

    @Test
    fun folderDetailsMoveTheSelectionAndDeleteTheFolderAfterConfirmation() {
        val details = details("Kitchen")
        details.binding.ivSearch.performClick()
        val rows = details.binding.rvRelatedLinks
        rows.measure(1000, 2000); rows.layout(0, 0, 1000, 2000)
        (rows.findViewHolderForAdapterPosition(0) as ProjectViewHolder).binding.checkBox.performClick()
        // Ticking row 0 selects Project 1 alone.
        assertEquals(listOf("Project 1"), details.selectedItems.map { it.projectName })
        details.binding.showMoveAll.performClick()
        // Two entries means both folders are offered as targets.
        waitFor { details.folderAdapter.currentList.size == 2 }
        val folders = details.bindingBottomMoveFolder.folderList
        folders.measure(1000, 1000); folders.layout(0, 0, 1000, 1000)
        folders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // After the tap, Kitchen's list shrinks to one row, Project 2.
        waitFor { details.projectAdapter.currentList.size == 1 }
        assertEquals(listOf("Project 2"), details.projectAdapter.currentList.map { it.projectName })

        // defaultIcon opens the folder delete confirmation, titled with delete_folder_title and
        // the folder's name.
        details.binding.defaultIcon.performClick()
        val confirm = ShadowDialog.getLatestDialog() as Dialog
        assertEquals(app.getString(R.string.delete_folder_title, "Kitchen"), confirm.findViewById<TextView>(R.id.titleText)!!.text.toString())
        confirm.findViewById<TextView>(R.id.actionButton)!!.performClick()
        // The activity finishes as soon as the delete is confirmed, before the database reflects
        // it, so the next lines poll the DAO.
        assertTrue(details.isFinishing)
        val projects = ViewModelProvider(details)[ProjectViewModel::class.java]
        waitFor { runBlocking(Dispatchers.IO) { projects.folderDao.getFolderIdByName("Kitchen") } == null }
        assertEquals(null, runBlocking(Dispatchers.IO) { projects.folderDao.getFolderIdByName("Kitchen") })
        // Two projects remain: Project 1 left Kitchen before the delete and Project 3 was never in
        // it. Only Project 2 went with the folder.
        assertEquals(2, runBlocking(Dispatchers.IO) { projects.projectDao.getProjectCount() })
    }

    @Test
    fun manageProjectsFromHomeMovesTheSelectionThenDeletesOnlyWhatIsTickedAndSelectsAll() {
        val tab = projectsTab()
        val home = tab.requireActivity() as HomeActivity
        // The manage button is on HomeFragment, which the fragment manager still holds after the
        // tab switch.
        home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().binding.manageButton.performClick()
        val manage = launch(shadowOf(home).nextStartedActivity) as ManageProjectActivity
        // All three projects appear here, whatever folder they are in.
        waitFor { manage.projectAdapter.currentList.size == 3 }
        val rows = manage.binding.recyclerView
        // tick measures again before each lookup because the list changes between calls. It finds
        // rows by name because positions shift after moves and deletes.
        val tick = { name: String ->
            rows.measure(1000, 2000); rows.layout(0, 0, 1000, 2000)
            val row = manage.projectAdapter.currentList.indexOfFirst { it.projectName == name }
            (rows.findViewHolderForAdapterPosition(row) as ProjectViewHolder).binding.checkBox.performClick()
        }
        tick("Project 1"); tick("Project 2")
        // listContainer is visible once rows are ticked.
        assertEquals(View.VISIBLE, manage.binding.listContainer.visibility)
        manage.binding.moveButton.performClick()
        waitFor { manage.folderAdapter.currentList.size == 2 }
        val folders = manage.bindingBottomMoveFolder.folderList
        folders.measure(1000, 1000); folders.layout(0, 0, 1000, 1000)
        // Position 1 in the folder sheet. Both ticked projects end up in Garden, which leaves
        // Kitchen at 0.
        folders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { tab.folderSizes()["Garden"] == 2 }
        assertEquals(mapOf("Kitchen" to 0, "Garden" to 2), tab.folderSizes())

        // After the move, a delete takes exactly the ticked row: the moved ones stay.
        tick("Project 3")
        manage.binding.deleteButton.performClick()
        waitFor { manage.projectAdapter.currentList.size == 2 }
        // The remaining rows are sorted before comparing, so their order is not checked.
        assertEquals(listOf("Project 1", "Project 2"), manage.projectAdapter.currentList.map { it.projectName }.sorted())
        assertEquals(mapOf("Kitchen" to 0, "Garden" to 2), tab.folderSizes())

        // statusText acts as select all, after which projectList holds both remaining projects.
        manage.binding.statusText.performClick()
        assertEquals(2, manage.projectList.size)
        assertEquals(app.getString(R.string.selectall), manage.binding.statusText.text.toString())
        // Deleting with everything selected empties the list and hides listContainer.
        manage.binding.deleteButton.performClick()
        waitFor { manage.projectAdapter.currentList.isEmpty() }
        assertEquals(View.GONE, manage.binding.listContainer.visibility)
        // A project made afterwards brings the select-all text back.
        runBlocking(Dispatchers.IO) { ViewModelProvider(home)[ProjectViewModel::class.java].projectDao.insertProject(ProjectEntity(0L, "default", "Project 4", "15 Dec 2026", 0, "", false, false)) }
        // The list follows the database, so the inserted row appears without any action on the
        // screen.
        waitFor { manage.projectAdapter.currentList.size == 1 }
        assertEquals(View.VISIBLE, manage.binding.statusText.visibility)

        // proTxt opens SubscriptionActivity.
        manage.binding.proTxt.performClick()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(manage).nextStartedActivity.component!!.className)
    }

    @Test
    fun manageFilesSelectsFoldersAndProjectsAndDeletesTheSelection() {
        val tab = projectsTab()
        // Launched by itself, this screen reads the same five items projectsTab seeded.
        val files = launch(Intent(app, ManageFilesActivity::class.java)) as ManageFilesActivity
        waitFor { files.searchAdapter.itemCount == 5 }
        val rows = files.binding.recyclerView
        rows.measure(1000, 2000); rows.layout(0, 0, 1000, 2000)
        // Positions 1 and 4 are ticked; in folders-then-projects order those are Garden and
        // Project 3, which the sizes and names after the delete confirm.
        listOf(1, 4).forEach { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.checkBox)!!.performClick() }
        // The title is selected_count filled in with 2.
        assertEquals(app.getString(R.string.selected_count, 2), files.binding.titleText.text.toString())
        assertEquals(View.VISIBLE, files.binding.container.visibility)
        files.binding.deleteButton.performClick()
        // Three items remain: Kitchen and its two projects.
        waitFor { files.searchAdapter.itemCount == 3 }
        assertEquals(mapOf("Kitchen" to 2), tab.folderSizes())
        assertEquals(listOf("Project 1", "Project 2"), tab.projectNames())
        // The action container hides once nothing is selected.
        assertEquals(View.GONE, files.binding.container.visibility)

        // Select all counts three items, and a second tap below clears the count to zero.
        files.binding.selectAllText.performClick()
        assertEquals(app.getString(R.string.selected_count, 3), files.binding.titleText.text.toString())
        assertEquals(app.getString(R.string.selectall), files.binding.selectAllText.text.toString())
        files.binding.selectAllText.performClick()
        assertEquals(app.getString(R.string.selected_count, 0), files.binding.titleText.text.toString())
    }

    @Test
    fun sharingAProjectsMediaIsForPremiumUsersOthersGetThePaywall() {
        val tab = projectsTab()
        // No premium state is set in this test, so shareButton opens SubscriptionActivity instead
        // of sharing, with source share_project.
        tab.options("Project 3").shareButton.performClick()
        val paywall = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywall.component!!.className)
        assertEquals("share_project", paywall.getStringExtra("source"))
    }
}
