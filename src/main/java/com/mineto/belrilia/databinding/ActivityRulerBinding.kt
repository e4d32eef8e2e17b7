/*
 * Binds the ruler screen. inflate creates the layout and hands it to bind, so both paths build the
 * binding the same way and look up the back, unit, flash and Compose views at once.
 */
package com.mineto.belrilia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import bindings.need
import com.mineto.belrilia.R

/** The ruler's views: back, the unit and flash buttons, and the Compose ruler. */
class ActivityRulerBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * Each lookup throws through need, with the resource name, if the view is absent.
     */
    val backButton: ImageView = rootView.need(R.id.backButton)
    val unitText: TextView = rootView.need(R.id.unitText)
    val rulerCompose: ComposeView = rootView.need(R.id.rulerCompose)
    val flashButton: ImageView = rootView.need(R.id.flashButton)

    /**
     * The root is the layout's ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRulerBinding =
            bind(inflater.inflate(R.layout.activity_ruler, null, false))

        @JvmStatic
        fun bind(rootView: View) = ActivityRulerBinding(rootView as ConstraintLayout)
    }
}
