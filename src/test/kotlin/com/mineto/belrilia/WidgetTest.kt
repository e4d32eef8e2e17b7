/*
 * Checks the widget against the app's own preference store. A new widget's title falls back to
 * curved volume, the configuration screen stores the picked mode and returns the widget id, and a
 * tap on the widget starts the measure screen in that mode. The store is reached through the
 * application's generated component, so the test writes the same store the screens read.
 */
package com.mineto.belrilia

import android.app.Activity
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.TextView
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.widget.SmartRulerWidgetConfigActivity
import com.mineto.belrilia.widget.SmartRulerWidgetProvider
import modes.CaptureMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home-screen widget: its stored mode, its configuration, and its tap into the measure screen. */
@RunWith(AppRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    /**
     * Reads the title from the view that the shadow inflated for that widget id.
     */
    private fun title(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.widgetTvMeasureName)!!.text.toString()

    @Test
    fun aWidgetWithoutAStoredModeShowsCurvedVolume() {
        val id = widgets.createWidget(SmartRulerWidgetProvider::class.java, R.layout.widget_smart_ruler)
        assertEquals(CaptureMode.CURVED_VOLUME.title, title(id))
    }

    @Test
    fun theConfigurationStoresThePickedModeAndTheWidgetOpensTheMeasureScreenInIt() {
        val id = widgets.createWidget(SmartRulerWidgetProvider::class.java, R.layout.widget_smart_ruler)
        val config = launch(Intent(app, SmartRulerWidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)) as SmartRulerWidgetConfigActivity
        val list = config.binding.modeList
        // Plain numbers used as measure specs carry mode UNSPECIFIED. The layout pass makes the
        // RecyclerView create its rows; without it, the holder lookup returns null.
        list.measure(2000, 4000); list.layout(0, 0, 2000, 4000)
        // The adapter position is taken to be the mode's index in CaptureMode.entries.
        list.findViewHolderForAdapterPosition(CaptureMode.entries.indexOf(CaptureMode.LINE))!!.itemView.performClick()
        config.binding.confirmButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        assertEquals(id, shadowOf(config).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(CaptureMode.LINE.title, title(id))

        widgets.getViewFor(id).findViewById<android.view.View>(R.id.widgetRoot)!!.performClick()
        val measure = shadowOf(app).nextStartedActivity
        assertEquals(MeasureActivity::class.java.name to "LINE", measure.component!!.className to measure.getStringExtra("selected_mode"))
        deviceWithOpenGlEs3()
        // ANGLE is stored before the launch, so seeing LINE in both the store and the screen shows
        // that the intent's mode wins and is written back.
        runBlocking { repository.updateState(repository.dataStore, AppPreferences.getModeKey(), CaptureMode.ANGLE.ordinal) }
        val screen = launch(measure) as MeasureActivity
        waitFor { runBlocking { repository.captureModePref.first() } == CaptureMode.LINE && screen.measureMode == CaptureMode.LINE }
        assertEquals(CaptureMode.LINE, screen.modeManager.currentMode)
    }
}
