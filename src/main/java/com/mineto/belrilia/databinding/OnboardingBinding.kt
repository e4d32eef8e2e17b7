/*
 * Inflates the onboarding layout and looks up its two images, its title and its Next control when
 * the binding is built. A missing view throws with its resource name.
 */
package com.mineto.belrilia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import bindings.need
import com.mineto.belrilia.R

/** The onboarding screen's views: its two images, the title and the Next button. */
class OnboardingBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val firstImage: AppCompatImageView = rootView.need(R.id.firstImage)
    val secondImage: AppCompatImageView = rootView.need(R.id.secondImage)
    val titleText: TextView = rootView.need(R.id.titleText)
    /**
     * Typed as a plain View, so the layout can use any kind of view for Next.
     */
    val ivNext: View = rootView.need(R.id.ivNext)

    /**
     * The root is the layout's ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OnboardingBinding =
            OnboardingBinding(inflater.inflate(R.layout.onboarding, null, false) as ConstraintLayout)
    }
}
