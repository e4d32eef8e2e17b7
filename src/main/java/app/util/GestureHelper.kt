package app.util

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnModeSelectedListener
import app.ui.ModeAdapter
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.launch
import modes.CaptureMode

/** The tools sheet's mode list: [mode] is the one picked last; the pick goes on to [listener]. */
class GestureHelper(context: Context, recycler: RecyclerView, showHints: Boolean, var mode: CaptureMode?) : OnModeSelectedListener {
    var listener: OnModeSelectedListener? = null

    init {
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = ModeAdapter(CaptureMode.orderedValues.toTypedArray(), context, showHints, this)
    }

    override fun onModeSelected(mode: CaptureMode) {
        this.mode = mode
        listener?.onModeSelected(mode)
    }
}

/** A mode picked in the measure screen's tools sheet (kind 3): a paid mode for a free user opens the paywall, any other becomes the screen's mode. */
class GestureCallback(private val kind: Int, private val activity: MeasureActivity) : OnModeSelectedListener {
    override fun onModeSelected(mode: CaptureMode) {
        if (!mode.isFree && !activity.arEnabled) {
            activity.startActivity(Intent(activity, SubscriptionActivity::class.java).putExtra("source", "tools_upgrade_btn"))
            return
        }
        activity.measureMode = mode
        activity.modeManager.currentMode = mode
        activity.lifecycleScope.launch { activity.viewModel.recordModeSelection(mode) }
        activity.modeSelectorDialog.value.dismiss()
    }
}
