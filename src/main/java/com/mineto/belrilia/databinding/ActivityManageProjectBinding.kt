/*
 * Wraps an already inflated manage-projects layout. bind looks up every child at once, so a layout
 * missing any of them fails here, with the missing resource named.
 */
package com.mineto.belrilia.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bindings.need
import com.mineto.belrilia.R

/** Manage projects (layout activity_manage_project): every project, select all, the selection's actions, create folder, upgrade. */
class ActivityManageProjectBinding private constructor(val root: View) {
    /**
     * need throws a NullPointerException naming the resource if the view is absent.
     */
    val backButton: ImageView = root.need(R.id.backButton)
    val statusText: TextView = root.need(R.id.statusText)
    val recyclerView: RecyclerView = root.need(R.id.recyclerView)
    val createFolderTxt: TextView = root.need(R.id.createFolderTxt)
    val createFolder: ImageView = root.need(R.id.createFolder)
    val proTxt: TextView = root.need(R.id.proTxt)
    /** The selection's action bar: delete and move. */
    val listContainer: LinearLayout = root.need(R.id.listContainer)
    val deleteButton: TextView = root.need(R.id.deleteButton)
    val moveButton: TextView = root.need(R.id.moveButton)
    /**
     * The same view as listContainer, so changing its visibility also shows or hides the action
     * bar.
     */
    val contentLayout get() = listContainer

    companion object {
        /**
         * Does not inflate; the caller passes the view it has already inflated.
         */
        fun bind(view: View) = ActivityManageProjectBinding(view)
    }
}
