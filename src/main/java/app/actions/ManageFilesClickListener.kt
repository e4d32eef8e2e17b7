/*
 * Routes clicks on the file-management screen by mode. Mode 0 closes the activity, mode 1 selects
 * every adapter item or clears the selection depending on isActive, and any other mode deletes the
 * selection in a coroutine. Each selection change follows one order: change selectedItems, call
 * notifyDataSetChanged, then report the all-selected flag and the count to the adapter's optional
 * listener.
 */
package app.actions

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.mineto.belrilia.ui.ManageFilesActivity
import kotlinx.coroutines.launch

class ManageFilesClickListener(
    val activity: ManageFilesActivity,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = this.activity
        when (mode) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // When isActive is true every item is selected; otherwise the selection is
                // emptied.
                if (activity.isActive) {
                    val searchAdapter = activity.searchAdapter
                    val multiSelect = searchAdapter.selectedItems
                    multiSelect.clear()
                    multiSelect.addAll(searchAdapter.items)
                    searchAdapter.notifyDataSetChanged()
                    val callback = searchAdapter.selectionListener
                    // Computed after the copy; with an empty item list both sizes are 0, so the
                    // listener gets true with count 0.
                    val allSelected = multiSelect.size == searchAdapter.items.size
                    callback?.invoke(allSelected, multiSelect.size)
                } else {
                    val searchAdapter = activity.searchAdapter
                    val multiSelect = searchAdapter.selectedItems
                    multiSelect.clear()
                    searchAdapter.notifyDataSetChanged()
                    val callback = searchAdapter.selectionListener
                    callback?.invoke(false, 0)
                }
                // This runs after either branch, so the title reflects the new selection.
                activity.updateTitle()
            }

            else -> {
                val searchAdapter = activity.searchAdapter
                val multiSelect = searchAdapter.selectedItems
                // toSet takes a snapshot, so later changes to selectedItems do not alter the set
                // being deleted.
                val selectedFiles = multiSelect.toSet()
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(activity, "Please select items to delete", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Launched in the lifecycle scope, so the delete is cancelled if the activity
                    // is destroyed.
                    activity.lifecycleScope.launch {
                        DeleteFilesCoroutine(selectedFiles, activity)
                    }
                }
            }
        }
    }
}
