/*
 * Spinner adapter that lists every LengthUnit entry by its label, in declaration order, and
 * highlights one row.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.graph.PaywallConfig
import com.mineto.belrilia.R

class UnitAdapter(
    private val context: Context
) : BaseAdapter() {

    /**
     * Built once as an array, so position n always maps to the nth LengthUnit entry.
     */
    private val items = LengthUnit.entries.toTypedArray()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_spinner_dropdown, parent, false)) as TextView

        val item = items[position]

        view.text = item.label

        // 🔥 Check current unit
        val currentUnit = PaywallConfig.revision

        // 🔥 Highlight only selected unit
        if (position == PaywallConfig.revision) {
            // The highlighted row is the one whose position equals PaywallConfig.revision, read on
            // each getView. If it is 1, the second entry gets the selected background and white
            // text, and all others get the unselected style.
            view.setBackgroundResource(R.drawable.bg_spinner_selected)
            view.setTextColor(context.getColor(R.color.white))
        } else {
            view.setBackgroundResource(R.drawable.bg_spinner_unselected)
            view.setTextColor(context.getColor(R.color.textPrimary))
        }

        return view
    }
}
