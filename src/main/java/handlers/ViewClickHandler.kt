/*
 * Finishes widget configuration in a fixed order. It saves the mode's name under widget_<id> in
 * widget_preferences, redraws the widget, sets a result carrying the id, logs the event, and
 * closes the activity.
 */
package handlers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.widget.SmartRulerWidgetConfigActivity
import com.mineto.belrilia.widget.SmartRulerWidgetProvider

/** Kind 4: the widget configuration's confirm: the widget keeps the picked mode, shows it, and the screen returns the widget id. */
class ViewClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = target as SmartRulerWidgetConfigActivity
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new mode when updateWidget runs.
        activity.getSharedPreferences("widget_preferences", Context.MODE_PRIVATE).edit()
            .putString("widget_${activity.appWidgetId}", activity.mode.name).apply()
        SmartRulerWidgetProvider.WidgetUpdater.updateWidget(activity, AppWidgetManager.getInstance(activity), activity.appWidgetId)
        // The result must be set before finish() for the launcher to receive RESULT_OK with the
        // widget id.
        activity.setResult(android.app.Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId))
        AnalyticsLogger.logAnalyticsEvent("widget_configured", mapOf("mode" to activity.mode.name))
        activity.finish()
    }
}
