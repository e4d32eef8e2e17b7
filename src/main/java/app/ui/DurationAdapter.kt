/*
 * Spinner adapter that shows each duration, given in milliseconds, as whole seconds, and gives the
 * row at selectedIndex the selected background and white text while every other row gets the
 * unselected style.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mineto.belrilia.R

class DurationAdapter(
    private val context: Context,
    private val durations: List<Long>
) : BaseAdapter() {

    /**
     * Starts on the third entry. getView reads it on each draw, so a new value shows only once
     * rows are redrawn, and an index past the end of the list highlights nothing.
     */
    var selectedIndex = 2

    override fun getCount() = durations.size

    override fun getItem(position: Int) = durations[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_duration_dropdown, parent, false)) as TextView

        val duration = durations[position]

        // Integer division drops the remainder, so 1500 ms shows as 1sec.
        val seconds = duration / 1000

        view.text = "${seconds}sec"

        if (position == selectedIndex) {

            view.setBackgroundResource(R.drawable.bg_spinner_selected)

            view.setTextColor(context.getColor(R.color.white))

        } else {

            view.setBackgroundResource(R.drawable.bg_spinner_unselected)

            view.setTextColor(context.getColor(R.color.textPrimary))
        }

        return view
    }
}
