package app.export

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.data.AppDatabase
import app.data.FolderDao
import app.data.FolderEntity
import app.data.FolderInfo
import app.data.ProjectDao
import app.prefs.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The projects and folders ViewModel (also named DataHolder and HomeViewModel by its callers). */
class ProjectViewModel(application: Application, val dataRepository: AppPreferences) : AndroidViewModel(application) {
    private val database = AppDatabase.getInstance(application)
    val folderDao: FolderDao = database.folderDao()
    val projectDao: ProjectDao = database.projectDao()

    /** Every folder, with the number of projects in it, kept up to date. */
    fun getFolders(): LiveData<List<FolderInfo>> = folderDao.getFolders()

    /** Adds a folder dated today; called off the main thread. */
    fun createFolder(name: String, folderType: Int) {
        val creationDate = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        folderDao.insertFolder(FolderEntity(folderId = 0, folderName = name, folderType = folderType, creationDate = creationDate))
    }
}
