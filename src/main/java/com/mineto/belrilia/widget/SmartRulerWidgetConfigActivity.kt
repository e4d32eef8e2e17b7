/*
 * Lets the user pick a measuring mode for a home-screen widget that is being configured. onCreate
 * first marks the result as cancelled, then reads the widget ID and an optional preselected mode
 * name from the launching intent, and finishes at once when the ID is missing. Otherwise it sets
 * PaywallConfig.lineIndex from the preselected mode, shows every mode in a two-column grid through
 * ModeAdapter, and attaches ViewClickHandler to the confirm button. The public fields mode,
 * selectedMode and appWidgetId hold the parsed state.
 */
package com.mineto.belrilia.widget

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import app.graph.PaywallConfig
import app.measure.ObjectWrapper
import app.paywall.AnalyticsLogger
import app.ui.ModeAdapter

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bindings.WidgetConfigBinding

import handlers.ViewClickHandler

import modes.CaptureMode as MeasureMode
import com.mineto.belrilia.R

class SmartRulerWidgetConfigActivity : AppCompatActivity() {
    lateinit var binding: WidgetConfigBinding
    var appWidgetId = 0
    /**
     * Stays CURVED_VOLUME unless the intent names a valid mode.
     */
    var mode = MeasureMode.CURVED_VOLUME
    var selectedMode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.widget_config, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Every view of the layout must be present, also those not kept in the binding
        val confirmButton = ViewBindings.findChildViewById<Button>(view, R.id.widget_confirm) ?: throw missingView(R.id.widget_confirm)
        ViewBindings.findChildViewById<TextView>(view, R.id.widget_config_hint) ?: throw missingView(R.id.widget_config_hint)
        ViewBindings.findChildViewById<TextView>(view, R.id.top_bar) ?: throw missingView(R.id.top_bar)
        val modeList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.widget_modes) ?: throw missingView(R.id.widget_modes)
        val rootLayout = view as ConstraintLayout
        binding = WidgetConfigBinding(rootLayout, confirmButton, modeList)
        setContentView(rootLayout)
        // Set before anything else so that backing out, or finishing early below, reports the
        // configuration to the widget host as cancelled.
        setResult(RESULT_CANCELED)
        // Get widget ID
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        selectedMode = intent?.extras?.getString("selected_mode")
        if (selectedMode != null) {
            try {
                // valueOf throws IllegalArgumentException for a name that matches no entry. The
                // empty catch then keeps the default mode and leaves the confirm button's
                // visibility as the layout set it.
                mode = MeasureMode.valueOf(selectedMode!!)
                binding.confirmButton.visibility = View.VISIBLE
            } catch (e: IllegalArgumentException) { }
        }

        // Without a valid widget ID there is nothing to configure, so the activity closes with the
        // cancelled result set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        val modes = MeasureMode.entries
        val modeArray = modes.toTypedArray()
        val savedMode = selectedMode
        if (savedMode != null) {
            try {
                // Stores the position of the preselected mode in entries; for example, a mode
                // declared third gives 2. An unknown name is ignored as above, which leaves
                // lineIndex unchanged.
                PaywallConfig.lineIndex = modes.indexOf(MeasureMode.valueOf(savedMode))
            } catch (e: IllegalArgumentException) { }
        }

        val modeAdapter = ModeAdapter(
            modeArray,
            this,
            false,
            ObjectWrapper(4, this)
        )
        val layoutManager = GridLayoutManager(this, 2)
        binding.modeList.layoutManager = layoutManager
        binding.modeList.adapter = modeAdapter

        binding.confirmButton.setOnClickListener(ViewClickHandler(4, this))
        AnalyticsLogger.logScreenView("widget_config_screen")
        AnalyticsLogger.logAnalyticsEvent("widget_config_opened", null)
    }
}
