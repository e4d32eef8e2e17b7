/*
 * Applies a unit picked from the grid: it shows the unit's label, saves it, refreshes the grid,
 * switches the mode manager's distance unit and then closes the dialog.
 */
package app.actions

import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import androidx.lifecycle.viewModelScope
import app.paywall.AnalyticsLogger
import app.graph.PaywallConfig
import app.ui.UnitAdapter
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.launch

class UnitItemClickListener(
    private val unitAdapter: UnitAdapter,
    private val activity: MeasureActivity,
    private val gridView: GridView
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val unit = unitAdapter.getItem(position)
        activity.binding.unitText.text = unit.label

        val viewModel = activity.viewModel
        // The save runs in the view model's scope, so the steps below don't wait for it.
        viewModel.viewModelScope.launch {
            viewModel.save(unit)
        }

        val adapter = gridView.adapter as UnitAdapter
        // Stored before notifyDataSetChanged so the redraw already sees the new position. The cast
        // above throws if the grid holds another adapter type.
        PaywallConfig.revision = position
        adapter.notifyDataSetChanged()
        activity.modeManager.setDistanceUnit(unit)
        activity.shapeDialog.value.dismiss()

        AnalyticsLogger.logAnalyticsEvent(
            "unit_changed", mapOf("unit" to unit.label, "source" to "measuring_screen")
        )
    }
}
