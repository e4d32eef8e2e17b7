/*
 * Keeps a mode row's title, icon, arrow and container for ModeAdapter. All four are found by id in
 * the constructor, which throws NullPointerException if the inflated layout lacks one.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineto.belrilia.R

class ModeViewHolder : RecyclerView.ViewHolder {

    val title: TextView
    val icon: ImageView
    val arrow: ImageView
    val container: LinearLayout

    constructor(view: View) : super(view) {
        title = view.findViewById(R.id.titleRecyclerView)!!
        icon = view.findViewById(R.id.iconImageView)!!
        arrow = view.findViewById(R.id.arrowImageView)!!
        container = view.findViewById(R.id.layoutContainer)!!
    }
}
