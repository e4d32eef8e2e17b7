/*
 * Shows the ruler screen. onCreate inflates the binding, sets it as the content, and logs the
 * screen view. It then shows the current unit's label and gives the back, unit and flash buttons
 * one listener each, picked by kind. The ruler itself is drawn by Compose content that reads this
 * activity's state.
 */
package com.mineto.belrilia.tools

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.measure.ui.RulerClickListener
import app.measure.ui.RulerContent
import app.paywall.AnalyticsLogger
import app.ui.LengthUnit
import com.mineto.belrilia.databinding.ActivityRulerBinding

/**
 * The on-screen ruler: a scale in the chosen unit with a box the user drags to measure; the unit
 * button switches between centimetres and inches, the flash button the torch.
 */
class RulerActivity : AppCompatActivity() {
    /**
     * Starts metric, in centimetres, with the torch off. isMetric and lengthUnit are separate
     * fields, so whatever switches units must keep the two in step.
     */
    var isMetric = true
    var lengthUnit = LengthUnit.CM
    var isFlashOn = false
    /**
     * Set first in onCreate. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRulerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRulerBinding.inflate(layoutInflater)
        // The binding must be content before its views get text and listeners below.
        setContentView(binding.root)
        AnalyticsLogger.logScreenView("ruler")
        // Shows the starting unit's label before the first click.
        binding.unitText.text = lengthUnit.label
        // Kinds 0, 1 and 2 choose back, unit switch and torch in the one listener class.
        binding.backButton.setOnClickListener(RulerClickListener(this, 0))
        binding.unitText.setOnClickListener(RulerClickListener(this, 1))
        binding.flashButton.setOnClickListener(RulerClickListener(this, 2))
        // The Compose ruler is given this activity, so it draws from the unit and other fields
        // above.
        binding.rulerCompose.setContent(RulerContent(this, 1))
    }
}
