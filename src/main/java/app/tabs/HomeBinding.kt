/*
 * Looks up the home tab's views by id once, when the binding is built from fragment_home, and
 * keeps them as typed fields so the fragment never searches the tree again. Oval groups the offer
 * badge's button and countdown. controls pairs the mode strip's container with its list. Every
 * lookup happens in the constructor, before the fragment touches any view.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.list.ControlsBinding
import bindings.need
import com.mineto.belrilia.R

/** The home tab's views (layout fragment_home). */
class HomeBinding(val root: View) {
    /** The offer badge: its button and the countdown under it. */
    class Oval(val root: LinearLayout) {
        val activateButton: TextView = root.need(R.id.activateButton)
        val count: TextView = root.need(R.id.count)
    }

    val oval = Oval(root.need(R.id.oval))
    val launchbeeButton: TextView = root.need(R.id.launchbeeButton)
    val searchButton: ImageView = root.need(R.id.searchButton)
    val textureView: TextureView = root.need(R.id.textureView)
    /**
     * Both ids belong to the mode strip: its outer controls view and the list that HomeFragment
     * gives a horizontal layout manager and a ModeAdapter.
     */
    val controls = ControlsBinding(root.need(R.id.modeControls), root.need(R.id.modeList))
    val projectsLayout: ConstraintLayout = root.need(R.id.projectsLayout)
    val manageButton: TextView = root.need(R.id.manageButton)
    val projectList: RecyclerView = root.need(R.id.projectList)

    companion object {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework attaches the returned root itself.
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): HomeBinding =
            HomeBinding(inflater.inflate(R.layout.fragment_home, container, false))
    }
}
