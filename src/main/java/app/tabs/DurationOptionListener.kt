/*
 * Handles a tap in the interval popup's grid. The tapped position becomes the adapter's selected
 * item and the grid redraws. For kind 1 the matching millisecond value is saved, and the popup
 * always closes.
 */
package app.tabs

import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.PopupWindow
import app.ui.DurationAdapter
import settings.SettingsScreen

/**
 * An interval chosen in the interval popup (milliseconds, from [options]) is highlighted, saved
 * and the popup closed; [kind] 1 is the settings screen or tab.
 */
class DurationOptionListener(
    private val options: List<Long>,
    private val owner: Any,
    private val grid: GridView,
    private val selectedIndex: Int,
    private val popup: PopupWindow,
    private val kind: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (grid.adapter as DurationAdapter).apply {
            selectedIndex = position
            notifyDataSetChanged()
        }
        when (kind) {
            // options[position] needs options in the same order as the grid rows. For kind 1,
            // owner must be a SettingsScreen or the cast throws.
            1 -> (owner as SettingsScreen).settingsViewModel.saveDuration(options[position])
        }
        popup.dismiss()
    }
}
