/*
 * Deletes each selected folder or project through the activity's view model, then shows a success
 * toast. It then clears the adapter's selection, reports zero selected items to the selection
 * listener and hides the container. An exception from any step stops the work and shows its
 * message in a toast instead.
 */
package app.actions

import android.view.View
import android.widget.Toast
import app.search.ui.FolderResult
import app.search.ui.ProjectResult
import app.search.ui.SearchResult
import com.mineto.belrilia.ui.ManageFilesActivity

suspend fun DeleteFilesCoroutine(
    files: Set<SearchResult>,
    activity: ManageFilesActivity,
) {
    try {
        // Results that are neither FolderResult nor ProjectResult are passed over without any
        // action.
        files.forEach { item ->
            when (item) {
                is FolderResult -> {
                    activity.viewModelOwner().deleteFolder(item.folder.folderId)
                }

                is ProjectResult -> {
                    activity.viewModelOwner().deleteProject(item.project.projectId.toInt())
                }
            }
        }

        Toast.makeText(activity, "Items deleted successfully", Toast.LENGTH_SHORT).show()

        val adapter = activity.searchAdapter
        // The selection is cleared only after every delete has returned, so a failure partway
        // through leaves it intact.
        adapter.selectedItems.clear()
        adapter.notifyDataSetChanged()
        val callback = adapter.selectionListener
        callback?.invoke(false, 0)
        val binding = activity.binding
        val container = binding.container
        // The container is hidden after a successful delete.
        container.visibility = View.GONE
    } catch (err: Exception) {
        // The message may be null, and the template then renders it as the text null.
        val message = err.message
        Toast.makeText(activity, "Error deleting items: $message", Toast.LENGTH_SHORT).show()
    }
}
