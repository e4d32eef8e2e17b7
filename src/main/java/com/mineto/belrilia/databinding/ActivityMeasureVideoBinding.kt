/*
 * Inflates the mode tutorial screen and looks up its views. These are the back button, the mode's
 * icon and title, skip, the video, a checked text and start.
 */
package com.mineto.belrilia.databinding

import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import bindings.need
import com.mineto.belrilia.R

/** The mode tutorial screen (layout activity_measure_video). */
class ActivityMeasureVideoBinding private constructor(val root: LinearLayout) {
    /**
     * Each lookup throws through need if the view is missing from the layout.
     */
    val ivBack: ImageView = root.need(R.id.ivBack)
    val ivModeIcon: ImageView = root.need(R.id.ivModeIcon)
    val tvModeTitle: TextView = root.need(R.id.tvModeTitle)
    val tvSkip: TextView = root.need(R.id.tvSkip)
    val videoView: VideoView = root.need(R.id.videoView)
    val checkedText: CheckedTextView = root.need(R.id.checkedText)
    val btnStart: TextView = root.need(R.id.btnStart)

    companion object {
        // The layout's root must be a LinearLayout, or the cast throws.
        fun inflate(inflater: LayoutInflater) =
            ActivityMeasureVideoBinding(inflater.inflate(R.layout.activity_measure_video, null, false) as LinearLayout)
    }
}
