/*
 * Gives the settings tab typed access to its views. The private constructor is reached only
 * through inflate, which inflates fragment_settings and casts its root to NestedScrollView. Every
 * field is looked up by id while the binding is built, so all are ready once inflate returns.
 * Implementing ViewBinding lets code written against that interface take this class and get the
 * root through getRoot.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import bindings.need
import com.google.android.material.card.MaterialCardView
import com.mineto.belrilia.R

/** The settings tab's views (fragment_settings). */
class SettingsBinding private constructor(private val rootView: NestedScrollView) : ViewBinding {
    val backButton: View = rootView.need(R.id.backButton)
    val upgradeFrame: FrameLayout = rootView.need(R.id.upgradeFrame)
    val premiumCard: MaterialCardView = rootView.need(R.id.premiumCard)
    val unitRow: ConstraintLayout = rootView.need(R.id.unitRow)
    val unitValueText: TextView = rootView.need(R.id.unitValueText)
    val intervalRow: View = rootView.need(R.id.intervalRow)
    val intervalValueText: TextView = rootView.need(R.id.intervalValueText)
    val restoreText: TextView = rootView.need(R.id.restoreText)
    val languageRow: View = rootView.need(R.id.languageRow)
    val termsText: TextView = rootView.need(R.id.termsText)
    val privacyText: TextView = rootView.need(R.id.privacyText)
    val rateText: TextView = rootView.need(R.id.rateText)
    val shareText: TextView = rootView.need(R.id.shareText)
    val feedbackText: TextView = rootView.need(R.id.feedbackText)

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        /**
         * JvmStatic lets Java callers write SettingsBinding.inflate directly instead of going
         * through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SettingsBinding =
            SettingsBinding(inflater.inflate(R.layout.fragment_settings, parent, false) as NestedScrollView)
    }
}
