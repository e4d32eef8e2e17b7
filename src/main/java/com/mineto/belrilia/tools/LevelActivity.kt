/*
 * Shows a bubble level. onCreate finds the level view and the back button and builds a
 * LevelSensorListener whose onAngleChanged callback is tied to this activity. onResume registers
 * that listener for its rotation and gravity sensors, each only if present, and onPause
 * unregisters it.
 */
package com.mineto.belrilia.tools

import android.hardware.SensorManager
import android.os.Bundle
import android.widget.ImageButton
import app.belrilia.handlers.ClickHandler
import app.dispatch.DispatchFunction1
import app.level.LevelSensorListener
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.tools.view.LevelView
import androidx.appcompat.app.AppCompatActivity
import com.mineto.belrilia.R
import android.view.View

class LevelActivity : AppCompatActivity() {
    var isActive: Boolean = false
    /** Whether the haptic for becoming level has played; it plays again only after leaving level. */
    var hapticPlayed = false
    lateinit var levelView: LevelView
    lateinit var motionManager: LevelSensorListener


    companion object {
        const val DEFAULT_VALUE = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_new)
        AnalyticsLogger.logScreenView("level_measure")
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        this.getWindow().setStatusBarColor(0)
        // The non-null assertion throws if the layout lacks this view, rather than failing later.
        this.levelView = findViewById<LevelView>(R.id.bubbleLevelView)!!
        val backButton: ImageButton = findViewById<ImageButton>(R.id.backButton)!!
        backButton.setOnClickListener(ClickHandler(12, this))
        this.motionManager = LevelSensorListener(this)
        // Set in onCreate, before onResume registers any sensor, so no angle event can arrive
        // before the callback exists.
        this.motionManager.onAngleChanged = DispatchFunction1(16, this)
    }

    override fun onPause() {
        super.onPause()
        val motionManager = this.motionManager
        // One unregisterListener call removes the listener from every sensor it was registered
        // for.
        motionManager.sensorManager.unregisterListener(motionManager)
    }

    override fun onResume() {

        super.onResume()
        val motionManager = this.motionManager
        val sensorManager = motionManager.sensorManager
        // Each sensor is registered on its own at game rate; if both are null, nothing is
        // registered and no angle updates arrive.
        val primarySensor = motionManager.rotationSensor
        if (primarySensor != null) {
            sensorManager.registerListener(motionManager, primarySensor, SensorManager.SENSOR_DELAY_GAME)
        }
        val secondarySensor = motionManager.gravitySensor
        if (secondarySensor != null) {
            sensorManager.registerListener(motionManager, secondarySensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }


}
