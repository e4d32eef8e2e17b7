/*
 * Finds the project screen's views once, at construction. The private constructor leaves inflate,
 * which inflates activity_project with no parent, as the only way to build one. The three buttons
 * have positional names, so which one is back, options or share is fixed by the layout, not here.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bindings.need
import com.google.android.material.card.MaterialCardView
import com.mineto.belrilia.R
import com.mineto.belrilia.measure.PlotView

/** The project screen (layout activity_project): title, plan, media strip, back, options and share. */
class ProjectBinding private constructor(val root: View) {
    val firstButton: ImageView = root.need(R.id.firstButton)
    val titleText: TextView = root.need(R.id.titleText)
    val secondButton: ImageView = root.need(R.id.secondButton)
    val thirdButton: ImageView = root.need(R.id.thirdButton)
    val plotView: PlotView = root.need(R.id.plotView)
    val mediaCard: MaterialCardView = root.need(R.id.mediaCard)
    val recyclerView: RecyclerView = root.need(R.id.recyclerView)

    companion object {
        fun inflate(inflater: LayoutInflater) = ProjectBinding(inflater.inflate(R.layout.activity_project, null, false))
    }
}
