package app.folder

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import app.binding.DialogBinding
import app.data.FolderCallable
import app.data.ProjectCallable
import app.db.BoundQuery
import app.holder.ViewModelLazy
import app.search.SearchResultsCallback
import app.export.ProjectViewModel
import app.viewmodel.SearchResultMerger
import app.viewmodel.SearchSourceFunction
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.ui.PromoCodeActivity

/**
 * The variant decides both the behaviour and what binding is cast to: 0 expects ViewModelLazy, 1
 * expects SearchActivity, and any other value expects PromoCodeActivity. Only onTextChanged does
 * any work.
 */
class FolderTextWatcher(val variant: Int, val binding: Any) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        when (variant) {
            else -> {}
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (variant) {
            else -> {}
        }
    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (variant) {
            // The confirm icon stays at 0.3 alpha until the name has at least two characters. Only
            // the alpha changes, so clicks are not blocked here.
            0 -> {
                (((binding as ViewModelLazy).bindingBottomRenameFolder as DialogBinding).confirmIcon as ImageView).alpha = if ((sequence?.length ?: 0) > 1) 1.0f else 0.3f
            }
            1 -> {
                if (sequence != null) {
                    val activity = (binding as SearchActivity)
                    // An empty query clears the list instead of running LIKE '%%', which would
                    // match every row.
                    if (sequence.length == 0) {
                        val adapter = activity.searchAdapter
                        adapter.items = emptyList()
                        adapter.refresh()
                    } else {
                        val vm = SearchActivity.initialValue
                        val viewModel = activity.viewModelLazy.value as ProjectViewModel
                        val query = sequence.toString()
                        // Folder and project matches are merged into one live result
                        val results = MediatorLiveData<Any?>()
                        val folderDao = viewModel.folderDao
                        // The text is bound as a parameter, so quotes in it cannot break the SQL,
                        // but % and _ still act as wildcards. folderSize counts the projects in
                        // each folder.
                        val folderQuery = BoundQuery.acquire(1, "\n    SELECT folders.folderId, \n           folders.folderName, \n           folders.creationDate, \n           folders.folderType,\n           (SELECT COUNT(*) FROM projects WHERE projects.folderId = folders.folderId) as folderSize\n    FROM folders \n    WHERE folderName LIKE '%' || ? || '%'\n")
                        folderQuery.bindString(1, query)
                        // The query also watches "projects" because folderSize changes whenever
                        // projects move or are deleted.
                        val folders = folderDao.database.tracker.createLiveData(arrayOf("projects", "folders"), FolderCallable(folderDao, folderQuery, 3))
                        val projectDao = viewModel.projectDao
                        val projectQuery = BoundQuery.acquire(1, "SELECT * FROM projects WHERE projectName LIKE '%' || ? || '%'")
                        projectQuery.bindString(1, query)
                        val projects = projectDao.database.tracker.createLiveData(arrayOf("projects"), ProjectCallable(projectDao, projectQuery, 5))
                        val merger = SearchResultMerger(folders, projects, results)
                        results.addSource(folders, FunctionObserver(SearchSourceFunction(merger, 0), 10))
                        results.addSource(projects, FunctionObserver(SearchSourceFunction(merger, 1), 10))
                        results.observe(activity, FunctionObserver(SearchResultsCallback(11, activity), 11))
                    }
                }
            }
            else -> {
                // A null sequence throws here. Any non-empty text enables the apply button, and
                // empty text disables and dims it.
                if(sequence!!.length>0){
                    ((binding as PromoCodeActivity).binding.applyButton as TextView).alpha = 1.0f
                    ((binding as PromoCodeActivity).binding.applyButton as TextView).isEnabled = true
                }
                else{
                    ((binding as PromoCodeActivity).binding.applyButton as TextView).alpha = 0.3f
                    ((binding as PromoCodeActivity).binding.applyButton as TextView).isEnabled = false
                }
            }
        }
    }
}
