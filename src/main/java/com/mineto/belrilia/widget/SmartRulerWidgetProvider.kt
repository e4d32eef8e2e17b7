/*
 * Refreshes each home-screen widget so that it shows the mode saved for it and opens
 * MeasureActivity with that mode when tapped. onUpdate calls WidgetUpdater.updateWidget once per
 * widget ID. updateWidget reads the mode name from the widget_preferences store, builds the tap
 * intent and pushes new RemoteViews to the AppWidgetManager.
 */
package com.mineto.belrilia.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.mineto.belrilia.R
import com.mineto.belrilia.ui.MeasureActivity

import modes.CaptureMode as MeasureMode

class SmartRulerWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            SmartRulerWidgetProvider.WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    object WidgetUpdater {
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            val prefs = context.getSharedPreferences("widget_preferences", Context.MODE_PRIVATE)
            // Each widget has its own key, such as widget_12 for ID 12. A widget with no saved
            // entry falls back to CURVED_VOLUME.
            val selectedMode = prefs.getString("widget_$appWidgetId", "CURVED_VOLUME")
            // A stored name that matches no entry makes valueOf throw, because nothing here
            // catches the exception.
            val mode = MeasureMode.valueOf(selectedMode ?: "CURVED_VOLUME")

            val intent = Intent(context, MeasureActivity::class.java)
            intent.putExtra("selected_mode", mode.name)
            // Using the widget ID as the request code keeps the pending intents of different
            // widgets apart. FLAG_UPDATE_CURRENT then replaces only this widget's mode extra and
            // leaves those of other widgets unchanged.
            val pendingIntent = PendingIntent.getActivity(
                context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val views = RemoteViews(context.packageName, R.layout.widget_smart_ruler)
            views.setTextViewText(R.id.widgetTvMeasureName, mode.title)
            views.setImageViewResource(R.id.widgetIvMeasureIcon, mode.iconRes)
            // Both the whole widget and its open control fire the same intent.
            views.setOnClickPendingIntent(R.id.widgetRoot, pendingIntent)
            views.setOnClickPendingIntent(R.id.widget_open, pendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
