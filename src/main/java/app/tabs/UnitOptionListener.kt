/*
 * Handles a tap in the units grid. It stores the tapped position in the global
 * PaywallConfig.revision and redraws the grid. For kind 1 it saves the chosen unit, then it always
 * dismisses the popup.
 */
package app.tabs

import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.PopupWindow
import app.graph.PaywallConfig
import app.ui.UnitAdapter
import settings.SettingsScreen

/** A unit chosen in the units popup is highlighted, saved and the popup closed; [kind] 1 is the settings screen or tab. */
class UnitOptionListener(
    private val adapter: UnitAdapter,
    private val owner: Any,
    private val grid: GridView,
    private val popup: PopupWindow,
    private val kind: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val unit = adapter.getItem(position)
        PaywallConfig.revision = position
        adapter.notifyDataSetChanged()
        when (kind) {
            // For kind 1, owner must be a SettingsScreen, or the cast throws.
            1 -> (owner as SettingsScreen).settingsViewModel.saveUnit(unit)
        }
        popup.dismiss()
    }
}
