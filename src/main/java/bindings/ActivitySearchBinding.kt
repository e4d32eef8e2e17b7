/*
 * Holds the search screen's views, which are passed in already found. The field's text drives the
 * query, and results or the empty view fill the area below it.
 */
package bindings

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The search screen's views: back, the empty view, the results list and the search field. */
class ActivitySearchBinding(
    private val rootView: ConstraintLayout,
    @JvmField val backButton: ImageView,
    @JvmField val emptyView: LinearLayout,
    @JvmField val searchResults: RecyclerView,
    @JvmField val searchInput: EditText,
) : ViewBinding {
    /**
     * The root is the layout's top ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
