/*
 * Shows capture modes as a long repeating strip, with each adapter position mapped back onto the
 * modes array. The item at selectedIndex gets the selected background, white tint and a visible
 * title. Each bound row gets a SelectionClickListener carrying this adapter, its position and its
 * mode.
 */
package app.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mineto.belrilia.R
import modes.CaptureMode

class ModeAdapter2(
    val modes: Array<CaptureMode>,
    @JvmField val onModeClick: (CaptureMode, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var selectedIndex = 0

    override fun getItemCount(): Int {
        // Repeats the modes 2000 times; with no modes the count is zero, so onBindViewHolder is
        // never asked for a position.
        return this.modes.size * 2_000
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ListItemViewHolder
        // With 3 modes, position 7 gives index 1.
        val mode = this.modes[ position % this.modes.size ]
        
        vh.title.text = mode.title
        vh.icon.setBackgroundResource(mode.iconRes)
        
        if (mode.hideArrow()) {
            vh.arrow.visibility = View.GONE
        } else {
            vh.arrow.visibility = View.VISIBLE
        }
        
        val context = vh.itemView.context
        val selectedColor = context.getColor(R.color.white)
        val unselectedColor = context.getColor(R.color.capture_icon)
        
        // selectedIndex is compared with the raw adapter position, so only that one repeat is
        // highlighted, not every copy of the same mode.
        if (this.selectedIndex == position) {
            vh.container.setBackgroundResource(R.drawable.bg_icon_white)
            vh.icon.backgroundTintList = ColorStateList.valueOf(selectedColor)
            vh.title.visibility = View.VISIBLE
        } else {
            vh.container.setBackgroundResource(R.drawable.bg_icon_transparent)
            vh.icon.backgroundTintList = ColorStateList.valueOf(unselectedColor)
            vh.title.visibility = View.GONE
        }

        vh.itemView.setOnClickListener(SelectionClickListener(this, position, mode))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return ListItemViewHolder(view)
    }
}
