/*
 * Holds the settings screen's views. Each one is looked up by id through need once, while the
 * binding is built, so every field is ready as soon as inflate returns. The rows are typed as
 * plain Views. The two value labels are TextViews and the card is a MaterialCardView, so callers
 * can set their text and card styling without casting.
 */
package layouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import bindings.need
import com.google.android.material.card.MaterialCardView
import com.mineto.belrilia.R

/** The settings screen's views (activity_settings): its rows, the unit and interval values, the upgrade banner and card. */
class SettingsBinding private constructor(private val rootView: NestedScrollView) : ViewBinding {
    val unitRow: View = rootView.need(R.id.unitRow)
    val refreshRow: View = rootView.need(R.id.refreshRow)
    val restoreRow: View = rootView.need(R.id.restoreRow)
    val backRow: View = rootView.need(R.id.backRow)
    val cacheRow: View = rootView.need(R.id.cacheRow)
    val helpRow: View = rootView.need(R.id.helpRow)
    val privacyRow: View = rootView.need(R.id.privacyRow)
    val contactRow: View = rootView.need(R.id.contactRow)
    val rateRow: View = rootView.need(R.id.rateRow)
    val shareRow: View = rootView.need(R.id.shareRow)
    val feedbackRow: View = rootView.need(R.id.feedbackRow)
    val unitValue: TextView = rootView.need(R.id.unitValue)
    val durationValue: TextView = rootView.need(R.id.durationValue)
    val upgradeBanner: View = rootView.need(R.id.upgradeBanner)
    val premiumCard: MaterialCardView = rootView.need(R.id.premiumCard)

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        /**
         * Inflates without attaching to parent, so the caller must add the root or set it as
         * content; parent only lends layout parameters. The cast requires the layout's root to be
         * a NestedScrollView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SettingsBinding =
            SettingsBinding(inflater.inflate(R.layout.activity_settings, parent, false) as NestedScrollView)
    }
}
