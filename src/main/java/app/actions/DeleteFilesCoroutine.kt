package app.actions

import android.widget.LinearLayout
import android.widget.Toast
import com.mineto.belrilia.ui.ManageFilesActivity

suspend fun DeleteFilesCoroutine(
    files: Set<SearchItem>,
    activity: ManageFilesActivity,
) {
    // An exception stops the remaining deletions, while earlier ones stay done. Only the error
    // toast is shown, and the selection is kept.
    try {
        files.forEach { item ->
            when (item) {
                is FolderResult -> {
                    activity.viewModelOwner().deleteFolder(item.folder.id)
                }

                is ProjectResult -> {
                    // Project ids are narrowed to Int for deleteProject.
                    activity.viewModelOwner().deleteProject(item.project.id.toInt())
                }
            }
        }

        Toast.makeText(activity, "Items deleted successfully", Toast.LENGTH_SHORT).show()

        val adapter = activity.searchAdapter
        adapter.selected.clear()
        adapter.notifyDataChanged()
        val callback = adapter.callback
        callback?.invoke(false, 0)
        val binding = activity.binding
        val container = binding.container
        val layout: LinearLayout = container
        // 8 is View.GONE, so the container is hidden after a successful delete.
        val visibility = 8
        layout.visibility = visibility
    } catch (err: Exception) {
        val message = err.message
        Toast.makeText(activity, "Error deleting items: $message", Toast.LENGTH_SHORT).show()
    }
}
