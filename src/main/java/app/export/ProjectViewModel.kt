/*
 * Holds the state that the home, folder and project screens read, and runs the actions they
 * trigger. Construction opens the Room database, takes its folder and project DAOs and starts
 * long-lived collectors in viewModelScope, so everything they start stops when the ViewModel is
 * cleared. _uiState is the one ProjectUiState flow, and PrefsLoader and setExpired both change it
 * with update. Most write actions launch on Dispatchers.IO and return at once. renameFolder,
 * resetTimer, checkExpirationStatus and recordModeSelection suspend instead, so the caller picks
 * the thread. The LiveData fields carry names and titles set from background work.
 */
package app.export

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.AppDatabase
import app.data.FolderDao
import app.data.FolderEntity
import app.data.FolderInfo
import app.data.MediaEntity
import app.data.ProjectDao
import app.folder.FunctionObserver
import app.viewmodel.SearchResultMerger
import app.viewmodel.SearchSourceFunction
import app.data.ProjectEntity
import app.prefs.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import modes.CaptureMode

/** The projects and folders ViewModel (also named DataHolder and HomeViewModel by its callers). */
class ProjectViewModel(application: Application, val dataRepository: AppPreferences) : AndroidViewModel(application) {
    /**
     * Opened with the application context; folderDao and projectDao both come from this one
     * database.
     */
    private val database = AppDatabase.getInstance(application)
    val folderDao: FolderDao = database.folderDao()
    val projectDao: ProjectDao = database.projectDao()
    val databaseFlow = MutableStateFlow(projectDao)

    /**
     * _uiState is public and written directly by PrefsLoader. uiState returns this very instance,
     * not a read-only view, so a write through either is seen through both.
     */
    val _uiState = MutableStateFlow(ProjectUiState())
    val uiState: MutableStateFlow<ProjectUiState> get() = _uiState

    init {
        // The licence (coupon) date: each one read is shown and checked for expiry.
        viewModelScope.launch {
            // This block runs on viewModelScope's default main dispatcher, unlike the IO block
            // below.
            launch { expirationFlowCollector() }
        }
        // The sections (LaunchSectionsJob): the licence dates, the recent projects, the badge flag
        // and the settings, each followed as it changes; off the main thread, as they query Room.
        viewModelScope.launch(Dispatchers.IO) {
            // Each collector is its own child coroutine, so one that suspends forever on a flow
            // does not hold back the others. All of them are cancelled along with viewModelScope.
            launch { expirationLoader() }
            launch { expirationStateCollector() }
            launch { expirationHistoryCollector() }
            launch { projectCollectionCollector() }
            launch { expirationCollector() }
            // SaveTaskRunner gets this IO coroutine's scope, so whatever it launches is a child
            // here too.
            launch { SaveTaskRunner(this@ProjectViewModel).run(this) }
        }
    }

    /** The repository, as the tasks name it. */
    fun getHolder(): AppPreferences = dataRepository

    /**
     * Suspends until expirationDateChecker has handled the date, on whatever dispatcher the caller
     * uses.
     */
    suspend fun checkExpirationStatus(date: String) {
        expirationDateChecker(date)
    }

    /** Whether the licence date still lies ahead, which makes the user an influencer. */
    fun setExpired(isValid: Boolean) {
        // update sets only influencer and leaves the fields that PrefsLoader wrote as they are.
        _uiState.update { it.copy(influencer = isValid) }
    }

    /** Every project, oldest first, kept up to date. */
    fun projectsLiveData(): LiveData<List<ProjectEntity>> = projectDao.getAllProjects()

    /** Stores whether the billing profile says the user is premium. */
    fun setPremium(value: Boolean) {
        // The write is launched and setPremium returns before the value is stored; clearing the
        // ViewModel first cancels it.
        viewModelScope.launch { dataRepository.setPremium(value) }
    }

    /** At the offer's end: the user stays unpaid. */
    suspend fun resetTimer() {
        // Suspends until the task's run finishes; false is passed to the task as given.
        ResetTimerTask(this, false).run()
    }

    /** The mode the measure screen opens in. */
    suspend fun recordModeSelection(mode: CaptureMode) {
        // Stores the enum's ordinal. PrefsLoader turns it back into a mode through
        // CaptureMode.orderedValues, so that list's positions have to match the ordinals.
        dataRepository.updateState(dataRepository.dataStore, AppPreferences.getModeKey(), mode.ordinal)
    }

    /** The name the project screens show, set when a project is renamed. */
    val nameLiveData = MutableLiveData<String>()

    /** The project screen: its plan, the premium flag and the shared copy's id (LaunchDirectionCoroutine). */
    val flow = MutableStateFlow(HomeUiState())

    /** The project screen's title: the project's stored name. */
    val stateFlow = MutableLiveData<String>()

    /**
     * Reads on Dispatchers.IO and uses postValue, since setValue throws off the main thread. An
     * unknown id posts nothing, so stateFlow keeps its previous title.
     */
    fun loadProject(projectId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            projectDao.getProjectById(projectId)?.let { stateFlow.postValue(it.projectName) }
        }
    }

    /** Folder details: the folder's name and its projects. */
    val folderContents = MutableLiveData<String>()
    val currentFolder = MediatorLiveData<List<ProjectEntity>>()

    /** Every folder, then every project, in one list that follows both (as the search merges its results). */
    fun foldersAndProjects(): LiveData<Any?> {
        val folders = getFolders()
        val projects = projectsLiveData()
        val results = MediatorLiveData<Any?>()
        val merger = SearchResultMerger(folders, projects, results)
        // Folder updates reach the merger tagged 0 and project updates tagged 1. MediatorLiveData
        // observes these sources only while the returned result has an active observer.
        results.addSource(folders, FunctionObserver(SearchSourceFunction(merger, 0), 10))
        results.addSource(projects, FunctionObserver(SearchSourceFunction(merger, 1), 10))
        return results
    }

    /** Moves a project into the named folder. */
    fun moveProjectToFolder(projectId: Int, folderName: String) {
        // The Int id is widened to Long for the DAO.
        viewModelScope.launch(Dispatchers.IO) { projectDao.moveProject(projectId.toLong(), folderName) }
    }

    fun deleteProject(projectId: Int) {
        viewModelScope.launch(Dispatchers.IO) { projectDao.deleteProject(projectId.toLong()) }
    }

    /** Renames the folder [oldName] to [newName] unless another folder has it (CreateProjectTask). */
    suspend fun renameFolder(newName: String, oldName: String) {
        // The arguments go to the task new name first, then old name, the reverse of how the
        // folder is usually thought of; the call suspends for the whole rename.
        CreateProjectTask(this, newName, oldName).run()
    }

    /** Deletes the folder and the projects in it. */
    fun deleteFolder(folderId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The projects in the folder are deleted first, then the folder row. The two calls run
            // one after the other in the same coroutine and are not wrapped in a transaction here.
            projectDao.deleteProjectsInFolder(folderId)
            folderDao.deleteFolder(folderId)
        }
    }

    /** Deletes a media file and its row. */
    fun deleteFileOnly(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The row is removed whether or not File.delete succeeds, since its boolean result is
            // not checked; a missing file only makes delete return false.
            java.io.File(path).delete()
            projectDao.deleteMediaByPath(path)
        }
    }

    /** After the project's last media is gone: it no longer has images or videos (UpdateTimestampTask). */
    fun updateProjectTimestamp(projectId: Long) {
        // this@ProjectViewModel is needed because this inside launch refers to the CoroutineScope.
        viewModelScope.launch(Dispatchers.IO) { UpdateTimestampTask(this@ProjectViewModel, projectId).run() }
    }

    /** The project's images and videos. */
    fun observeProject(projectId: Long): LiveData<List<MediaEntity>> = projectDao.getMediaForProject(projectId)

    /** Every folder, with the number of projects in it, kept up to date. */
    fun getFolders(): LiveData<List<FolderInfo>> = folderDao.getFolders()

    /** Adds a folder dated today; called off the main thread. */
    fun createFolder(name: String, folderType: Int) {
        // Today's date in the device's default locale: a two-digit day, the short month name and a
        // four-digit year, from a new formatter on each call.
        val creationDate = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        // Runs synchronously on the caller's thread, unlike the launching methods above, and
        // passes folderId as 0.
        folderDao.insertFolder(FolderEntity(folderId = 0, folderName = name, folderType = folderType, creationDate = creationDate))
    }
}

/** A day count as the hexadecimal text the state's date holds. */
internal fun Int.toHexDate(): String = Integer.toHexString(this)
