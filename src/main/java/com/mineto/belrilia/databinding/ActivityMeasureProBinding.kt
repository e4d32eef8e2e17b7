/*
 * Inflates the paid-mode preview and holds its views. These cover the back button, a tutorial
 * video, a mode list, the monthly plan card with its title and price, the continue button, and an
 * overlay with a loader. All of them are looked up when the binding is built.
 */
package com.mineto.belrilia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import bindings.need
import com.mineto.belrilia.R

/** The paid-mode preview (layout activity_measure_pro). */
class ActivityMeasureProBinding private constructor(val root: FrameLayout) {
    /**
     * Each lookup goes through need, so a missing view throws with its resource name.
     */
    val backButton: ImageView = root.need(R.id.backButton)
    val tutorialVideoView: VideoView = root.need(R.id.tutorialVideoView)
    val modesRecyclerView: RecyclerView = root.need(R.id.modesRecyclerView)
    val monthlyPlanCard: View = root.need(R.id.monthlyPlanCard)
    val monthlyTitle: TextView = root.need(R.id.monthlyTitle)
    val monthlyPrice: TextView = root.need(R.id.monthlyPrice)
    val continueFab: TextView = root.need(R.id.continueFab)
    val overlay: View = root.need(R.id.overlay)
    val loader: ImageView = root.need(R.id.loader)

    companion object {
        // The layout's root must be a FrameLayout, or the cast throws a ClassCastException. It is
        // inflated with no parent and is not attached.
        fun inflate(inflater: LayoutInflater) =
            ActivityMeasureProBinding(inflater.inflate(R.layout.activity_measure_pro, null, false) as FrameLayout)
    }
}
