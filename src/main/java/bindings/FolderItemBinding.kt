/*
 * Binds one folder row. inflate creates the row's view, and the constructor looks up its five
 * children right away. A row missing any of them therefore fails when it is created, not when it
 * is later used.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.mineto.belrilia.R

/** A folder row (folder_item): its name, date, size, type icon and options button. */
class FolderItemBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each lookup goes through need, which throws a NullPointerException naming the missing
     * resource.
     */
    val folderName: TextView = rootView.need(R.id.folderName)
    val folderDate: TextView = rootView.need(R.id.folderDate)
    val folderSize: TextView = rootView.need(R.id.folderSize)
    val folderType: ImageView = rootView.need(R.id.folderType)
    val moreOptions: ImageView = rootView.need(R.id.moreOptions)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The parent gives the row its layout params, but the row is not attached to it; the list
         * adds the row itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FolderItemBinding =
            FolderItemBinding(inflater.inflate(R.layout.folder_item, parent, false))
    }
}
