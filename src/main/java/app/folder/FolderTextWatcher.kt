/*
 * One TextWatcher serves three screens, with the screen chosen by variant, and only onTextChanged
 * does any work. Variant 0 sets the opacity of the rename sheet's confirm icon, variant 1 runs a
 * live search in SearchActivity, and any other variant enables or disables the promo code apply
 * button. The binding argument is cast to the type that variant expects, so a mismatched pair
 * throws ClassCastException.
 */
package app.folder

import com.mineto.belrilia.ui.PromoCodeActivity
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import app.dispatch.DispatchFunction1
import app.viewmodel.SearchResultMerger
import app.viewmodel.SearchSourceFunction
import com.mineto.belrilia.search.SearchActivity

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
            // Full opacity needs at least two characters: "A" leaves 0.3 and "AB" gives 1.0; only
            // the alpha changes here.
            0 -> {
                (binding as FolderBottomSheetHandler).bindingBottomRenameFolder.confirmIcon.alpha = if ((sequence?.length ?: 0) > 1) 1.0f else 0.3f
            }
            1 -> {
                if (sequence != null) {
                    val activity = (binding as SearchActivity)
                    // An empty field clears the adapter directly instead of querying, so deleting
                    // the last letter shows no results.
                    if (sequence.length == 0) {
                        val adapter = activity.searchAdapter
                        adapter.items = emptyList()
                        adapter.refresh()
                    } else {
                        val viewModel = activity.searchViewModel
                        val query = sequence.toString()
                        // Folder and project matches are merged into one live result
                        val results = MediatorLiveData<Any?>()
                        val folderDao = viewModel.folderDao
                        // The text is bound as a parameter, so quotes in it cannot break the SQL,
                        // but % and _ still act as wildcards. folderSize counts the projects in
                        // each folder.
                        // (FolderDao.searchFolders.) The query also watches "projects" because
                        // folderSize changes whenever projects move or are deleted.
                        val folders = folderDao.searchFolders(query)
                        val projectDao = viewModel.projectDao
                        val projects = projectDao.searchProjects(query)
                        // Codes 0 and 1 mark which source, folders or projects, fed the merger.
                        val merger = SearchResultMerger(folders, projects, results)
                        results.addSource(folders, FunctionObserver(SearchSourceFunction(merger, 0), 10))
                        results.addSource(projects, FunctionObserver(SearchSourceFunction(merger, 1), 10))
                        // One observer serves the screen: the previous query's results stop here.
                        activity.searchResults?.removeObservers(activity)
                        // Kept on the activity so the next keystroke can detach this query's
                        // observer.
                        activity.searchResults = results
                        results.observe(activity, FunctionObserver(DispatchFunction1(11, activity), 11))
                    }
                }
            }
            else -> {
                // A single character enables the button at full opacity; clearing the field
                // disables it and dims it to 0.3.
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
