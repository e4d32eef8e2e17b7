/*
 * Wraps an inflated item_project row and looks up its child views by id once, in the constructor,
 * so a view holder can reuse them on every bind. The root ConstraintLayout is exposed twice, as
 * activity and itemLayout. content is a getter that always returns itemContainer.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.need
import com.mineto.belrilia.R

/** One project row (layout item_project): thumbnail, name, date, media badges, checkbox and menu. */
class ProjectRowBinding(val activity: ConstraintLayout) {
    val itemLayout: ConstraintLayout = activity
    val itemContainer: ConstraintLayout = activity.need(R.id.itemContainer)
    /** The row's tappable part, which the checkbox hands its taps to. */
    val content: ConstraintLayout get() = itemContainer
    val checkBox: CheckBox = activity.need(R.id.checkBox)
    val thumbnailView: ImageView = activity.need(R.id.thumbnailView)
    val nameView: TextView = activity.need(R.id.nameView)
    val dateView: TextView = activity.need(R.id.dateView)
    val imageBadge: ImageView = activity.need(R.id.imageBadge)
    val videoBadge: ImageView = activity.need(R.id.videoBadge)
    val menuButton: ImageView = activity.need(R.id.menuButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ProjectRowBinding =
            ProjectRowBinding(inflater.inflate(R.layout.item_project, parent, false) as ConstraintLayout)
    }
}
