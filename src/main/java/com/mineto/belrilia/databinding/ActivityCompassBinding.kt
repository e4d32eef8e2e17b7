/*
 * Holds the compass screen's views. They are assigned one by one after the binding is built.
 */
package com.mineto.belrilia.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.mineto.belrilia.tools.view.BottomCompassView
import com.mineto.belrilia.tools.view.CompassView

/**
 * The compass screen's views: the back button, the tilted bottom compass, the heading text, the
 * dial, latitude and longitude, the roll indicators and the camera preview.
 */
class ActivityCompassBinding {
    /**
     * Every field is lateinit. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, so the builder must set them all first.
     */
    lateinit var backButton: ImageView
    lateinit var bottomCompassView: BottomCompassView
    lateinit var headingText: TextView
    lateinit var compassView: CompassView
    lateinit var latitudeText: TextView
    lateinit var longitudeText: TextView
    lateinit var positiveRollIndicator: ImageView
    lateinit var negativeRollIndicator: ImageView
    lateinit var previewView: PreviewView
}
