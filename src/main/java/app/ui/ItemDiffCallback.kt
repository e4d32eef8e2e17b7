/*
 * DiffUtil callback whose behaviour is set by defaultIndex: 0 and 1 treat items as FolderInfo
 * keyed by folderName, and any other value treats them as ProjectEntity keyed by projectId.
 * Contents are compared with equals in every case, so the index must match the list's element type
 * or the casts throw ClassCastException.
 */
package app.ui

import androidx.recyclerview.widget.DiffUtil
import app.data.FolderInfo
import app.data.ProjectEntity

class ItemDiffCallback<T : Any>(
    private val defaultIndex: Int
) : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(
        oldItem: T,
        newItem: T
    ): Boolean {

        // This only decides identity: two folders with the same name count as one item even if
        // other fields differ, and areContentsTheSame then decides whether the row is rebound.
        return when (defaultIndex) {

            0 ->
                (oldItem as FolderInfo).folderName ==
                        (newItem as FolderInfo).folderName

            1 ->
                (oldItem as FolderInfo).folderName ==
                        (newItem as FolderInfo).folderName

            else ->
                (oldItem as ProjectEntity).projectId ==
                        (newItem as ProjectEntity).projectId
        }
    }

    override fun areContentsTheSame(
        oldItem: T,
        newItem: T
    ): Boolean {

        return when (defaultIndex) {

            0 -> {
                val old = oldItem as FolderInfo
                val new = newItem as FolderInfo

                old == new
            }

            1 -> {
                val old = oldItem as FolderInfo
                val new = newItem as FolderInfo

                old == new
            }

            else -> {
                val old = oldItem as ProjectEntity
                val new = newItem as ProjectEntity

                old == new
            }
        }
    }
}
