/*
 * Finds one project row's views once, when constructed, and exposes the row through getRoot, as
 * ViewBinding requires.
 */
package itemviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import bindings.need
import com.mineto.belrilia.R

/** A project row (project_item): its thumbnail with photo and video badges, name, date, check box and options. */
class ProjectItemBinding private constructor(private val rootView: View) : ViewBinding {
    val thumbnailBox: ImageView = rootView.need(R.id.thumbnailBox)
    val thumbnailImage: ImageView = rootView.need(R.id.thumbnailImage)
    val thumbnailVideo: ImageView = rootView.need(R.id.thumbnailVideo)
    val projectName: TextView = rootView.need(R.id.projectName)
    val projectDate: TextView = rootView.need(R.id.projectDate)
    val checkBox: CheckBox = rootView.need(R.id.checkBox)
    val projectDialog: ImageView = rootView.need(R.id.projectDialog)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ProjectItemBinding =
            ProjectItemBinding(inflater.inflate(R.layout.project_item, parent, false))
    }
}
