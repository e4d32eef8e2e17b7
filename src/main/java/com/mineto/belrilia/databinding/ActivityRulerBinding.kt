package com.mineto.belrilia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.mineto.belrilia.R

/** The ruler's views: back, the unit and flash buttons, and the Compose ruler. */
class ActivityRulerBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val backButton: ImageView,
    @JvmField val unitText: TextView,
    @JvmField val rulerCompose: ComposeView,
    @JvmField val flashButton: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRulerBinding =
            bind(inflater.inflate(R.layout.activity_ruler, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityRulerBinding {
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<ImageView>(rootView, id)
            if (backButton != null) {
                id = R.id.unitText
                val unitText = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (unitText != null) {
                    id = R.id.rulerCompose
                    val rulerCompose = ViewBindings.findChildViewById<ComposeView>(rootView, id)
                    if (rulerCompose != null) {
                        id = R.id.flashButton
                        val flashButton = ViewBindings.findChildViewById<ImageView>(rootView, id)
                        if (flashButton != null) {
                            return ActivityRulerBinding(rootView as ConstraintLayout, backButton, unitText, rulerCompose, flashButton)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
