/*
 * Holds a row's title, icon, arrow and container views, found once by id when the holder is built;
 * a layout missing any of the four ids throws NullPointerException at construction.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mineto.belrilia.R

class ListItemViewHolder : RecyclerView.ViewHolder {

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
