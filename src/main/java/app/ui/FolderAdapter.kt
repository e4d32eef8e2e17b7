package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.FolderInfo
import app.databinding.ItemTextBinding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mineto.belrilia.R

/**
 * Shows folders in one of two row styles chosen by the constructor. Mode never changes afterwards,
 * so onCreateViewHolder and onBindViewHolder always agree on the holder type.
 */
class FolderAdapter : ListAdapter<FolderInfo, RecyclerView.ViewHolder> {

    val mode: Int
    val onItemClick: (Any?) -> Any?

    // Not yet joined: the main screen's icon rows are not in the build yet (build/not-yet-built.txt).
    // /**
    //  * Mode 0 is the icon, title and file-count row. The diff callback is built with the same mode
    //  * number.
    //  */
    // constructor(handler: MainActionHandler, dbHelper: TaskRunner, authRepository: TaskRunner) : super(
    //     FolderItemCallback(0)
    // ) {
    //     this.mode = 0
    //     this.onItemClick = handler
    // }

    /**
     * Mode 1 is the plain text row. The lambda receives the tapped folder's name.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(onItemClick: (String) -> Unit) : super(ItemDiffCallback<FolderInfo>(1)) {
        this.mode = 1
        this.onItemClick = onItemClick as (Any?) -> Any?
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            // Not yet joined: the main screen's icon rows are not in the build yet (build/not-yet-built.txt).
            // 0 -> {
            //     val linearViewHolder = holder as LinearViewHolder
            //     val items = differ.currentList
            //     // A position past the current list leaves the holder unbound instead of throwing.
            //     if (position < items.size) {
            //         val folderItem = items[position] as FolderInfo
            //         val linearBinding = linearViewHolder.binding
            //         // Only the first character is upper-cased: "docs" shows as "Docs", and an
            //         // empty name stays empty.
            //         linearBinding.title.text = folderItem.folderName.replaceFirstChar { char -> char.uppercase() }
            //         // There is no singular form, so a folderSize of 1 gives "1 files".
            //         linearBinding.count.text = "${folderItem.folderSize} files"
            //         // The last argument picks the action inside ItemClickListener. Icon rows use 2
            //         // and text rows use 4.
            //         linearBinding.root.setOnClickListener(ItemClickListener(linearViewHolder.adapter, folderItem, 2))
            //         // Folder icon by icon type; unknown types fall back to the default icon
            //         when (folderItem.iconType) {
            //             0 -> linearBinding.icon.setImageResource(2131231057)
            //             1 -> linearBinding.icon.setImageResource(2131231059)
            //             2 -> linearBinding.icon.setImageResource(2131231058)
            //             3 -> linearBinding.icon.setImageResource(2131231062)
            //             else -> linearBinding.icon.setImageResource(2131231057)
            //         }
            //     }
            // }
            else -> {
                val textViewHolder = holder as TextViewHolder
                val items = currentList
                if (position < items.size) {
                    val folderItem = items[position] as FolderInfo
                    val textBinding = textViewHolder.binding
                    textBinding.label.text = folderItem.folderName.replaceFirstChar { char -> char.uppercase() }
                    textBinding.root.setOnClickListener(ClickHandler(textViewHolder.owner, folderItem, 4))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            // Not yet joined: the main screen's icon rows are not in the build yet (build/not-yet-built.txt).
            // 0 -> {
            //     val inflater = LayoutInflater.from(parent.context)
            //     val directInflatedView = inflater.inflate(
            //         R.layout.onboarding, parent, false
            //     )
            //     val rootView = directInflatedView
            //     // Tracks which required view is being looked up, for the error message
            //     var missingId = R.id.icon
            //     // Views are looked up one at a time. The first one not found ends the chain, and
            //     // missingId then names it in the exception.
            //     val foundIconView = CommonHelpers.findViewByIdRecursive(
            //         rootView, R.id.icon
            //     ) as ImageView?
            //     if (foundIconView != null) {
            //         missingId = R.id.title
            //         val foundTitleView = CommonHelpers.findViewByIdRecursive(
            //             rootView, R.id.title
            //         ) as TextView?
            //         if (foundTitleView != null) {
            //             missingId = R.id.countTextView
            //             val foundCountView = CommonHelpers.findViewByIdRecursive(
            //                 rootView, R.id.countTextView
            //             ) as TextView?
            //             if (foundCountView != null) {
            //                 // The layout root is cast to LinearLayout, so onboarding must keep a
            //                 // LinearLayout at its root.
            //                 return LinearViewHolder(
            //                     this, OnboardingBinding(
            //                         directInflatedView as LinearLayout,
            //                         foundIconView,
            //                         foundTitleView,
            //                         foundCountView
            //                     )
            //                 )
            //             }
            //         }
            //     }
            //     // This is reached only when a lookup failed. getResourceName gives the
            //     // "package:type/name" form of the ID.
            //     val resourceName = rootView.resources.getResourceName(missingId)
            //     throw NullPointerException("Missing required view with ID: " + resourceName)
            // }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.experiment, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                // The experiment layout's root is itself the TextView, so it is passed as both
                // root and label.
                val textView = view as TextView
                TextViewHolder(this, ItemTextBinding(textView, textView))
            }
        }
    }
}
