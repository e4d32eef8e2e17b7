/*
 * Exercises the data layer under the app's real graph. It checks that screens' ViewModels share
 * the singleton repository, that a preference reaches disk, that Room folders report their counts,
 * that the licence date decides influencer status, and that the projects state follows settings
 * writes. Each test launches the splash screen only to have a ViewModelStoreOwner. It then waits
 * on LiveData or StateFlow, since the writes happen on IO threads.
 */
package com.mineto.belrilia

import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ViewModelProvider
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.data.ProjectEntity
import app.export.LicenseViewModel
import app.export.ProjectViewModel
import app.holder.BaseHolder
import app.injection.SubscriptionViewModel
import app.prefs.AppPreferences
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import com.mineto.belrilia.ui.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import modes.CaptureMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@RunWith(AppRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, not a stored value: each access reads the component of the current application,
     * and switchingProvider.get() yields the repository that the tests compare with assertSame.
     */
    private val singleton get() = (app as BaseApplication).generatedComponent() as SingletonCImpl

    @Test
    fun screensGetTheirViewModelsFromTheGraphWithTheOneRepository() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        assertTrue(splash.viewModel is LicenseViewModel)

        // Uses the activity's default factory; assertSame proves the ViewModel got the graph's one
        // repository instance.
        val subscription = ViewModelProvider(splash)[SubscriptionViewModel::class.java]
        assertSame(singleton.switchingProvider.get(), subscription.dataRepository)

        // Hilt's own factory, as the home screen and its fragments take it, reaches the same graph.
        val hiltFactory = DefaultViewModelFactories.getActivityFactory(splash, ViewModelProvider.NewInstanceFactory())
        val projects = ViewModelProvider(splash.viewModelStore, hiltFactory, splash.defaultViewModelCreationExtras)[ProjectViewModel::class.java]
        assertSame(singleton.switchingProvider.get(), projects.dataRepository)
    }

    @Test
    fun aSettingOutlivesTheProcess() = runBlocking {
        val repository = singleton.switchingProvider.get() as AppPreferences
        // The check that follows relies on setPremium returning only after the write.
        repository.setPremium(true)
        assertTrue(repository.premiumPref.first())

        // What the next process reads: the DataStore's file.
        val file = app.preferencesDataStoreFile("settings")
        // Decodes the file with PreferencesSerializer directly, bypassing the DataStore's
        // in-memory copy, so only a value written to disk passes.
        val stored = file.source().buffer().use { PreferencesSerializer.readFrom(it) }
        assertEquals(true, stored[AppPreferences.premiumKey])
    }

    @Test
    fun foldersAreListedWithTheirProjectCounts() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        val projects = ViewModelProvider(splash)[ProjectViewModel::class.java]

        // The screens write off the main thread, as Room requires.
        runBlocking(Dispatchers.IO) {
            projects.createFolder("Kitchen", 1)
            projects.createFolder("Garden", 2)
            // Kitchen's id is looked up by name after creation, so the project goes into whatever
            // id Room assigned.
            val kitchen = projects.folderDao.getFolderIdByName("Kitchen")!!
            projects.projectDao.insertProject(ProjectEntity(0L, "Kitchen", "Project 1", "15 Dec 2026", kitchen, "", false, false))
            assertEquals(1, projects.projectDao.getProjectCount())
        }

        val folders = projects.getFolders()
        // A Room LiveData runs its query only while observed, so an empty observer is attached
        // with the splash as owner.
        folders.observe(splash) { }
        waitFor { folders.value != null }
        // Folders come in creation order, each with its project count: Kitchen holds the one
        // project and Garden none.
        assertEquals(listOf("Kitchen" to 1, "Garden" to 0), folders.value!!.map { it.folderName to it.folderSize })
    }

    @Test
    fun aLicenceDateStillAheadMakesAnInfluencerAndOneGoneByDoesNot() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        val repository = singleton.switchingProvider.get() as AppPreferences
        val projects = ViewModelProvider(splash)[ProjectViewModel::class.java]

        // Two passes: a date three days ahead must give influencer true, then yesterday must turn
        // it back to false over the same stored key.
        for ((date, influencer) in listOf(ZonedDateTime.now().plusDays(3) to true, ZonedDateTime.now().minusDays(1) to false)) {
            val iso = date.format(DateTimeFormatter.ISO_ZONED_DATE_TIME)
            // Written off the main thread, which the ViewModel's own writes need free.
            CoroutineScope(Dispatchers.IO).launch { BaseHolder.save(repository.dataStore, AppPreferences.issueDateKey, iso) }
            // Read afresh each time: a reader that saw the store mid-write would stop.
            val storedInfluencer = { runCatching { runBlocking(Dispatchers.IO) { repository.dataStore.data.first()[AppPreferences.influencerKey] } }.getOrNull() }
            // Waits until the ViewModel has seen this pass's date string and the stored flag
            // matches; on the second pass, the old true must be gone.
            waitFor { projects.uiState.value.date == iso && storedInfluencer() == influencer }
            assertEquals(influencer, projects.uiState.value.influencer)
            assertEquals(influencer, storedInfluencer())
        }
    }

    @Test
    fun theProjectsStateFollowsTheSettingsAndShowsTheFiveNewestOnAdd() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        val repository = singleton.switchingProvider.get() as AppPreferences
        val projects = ViewModelProvider(splash)[ProjectViewModel::class.java]
        runBlocking(Dispatchers.IO) {
            // Six projects go into folder 1 in order, so Project 6 is the newest.
            for (n in 1..6) projects.projectDao.insertProject(ProjectEntity(0L, "default", "Project $n", "15 Dec 2026", 1L, "", false, false))
        }

        // Launched without waiting; the wait below is what orders these writes before the
        // assertions.
        CoroutineScope(Dispatchers.IO).launch {
            repository.setPremium(true)
            // The mode is stored by ordinal, so currentMode reading CUBE checks the decoding back
            // to the enum.
            repository.updateState(repository.payload, AppPreferences.getModeKey(), CaptureMode.CUBE.ordinal)
            repository.updateState(repository.payload, AppPreferences.mainKey, 2)
            repository.updateState(repository.payload, AppPreferences.modePrefKey, "add")
        }
        // Read afresh each time: a reader that met the store's first write mid-way would stop.
        val badge = { runCatching { runBlocking(Dispatchers.IO) { repository.dataStore.data.first()[AppPreferences.newFlag] } }.getOrNull() }
        // Waits for the list, the mode and the badge flag, since the four writes land one by one.
        waitFor { projects.uiState.value.list != null && projects.uiState.value.currentMode != null && badge() == true }

        val state = projects.uiState.value
        // Only the five newest appear, newest first: Project 6 down to Project 2, leaving out
        // Project 1.
        assertEquals(listOf(6, 5, 4, 3, 2).map { "Project $it" }, state.list!!.map { it.projectName })
        assertEquals(false, state.isLoading)
        assertTrue(state.isPremium)
        assertEquals(CaptureMode.CUBE, state.currentMode)
        assertEquals(true, badge())
    }
}
