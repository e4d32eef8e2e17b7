/*
 * Builds the settings screen and exposes its views, view model and two settings values through
 * SettingsScreen, so SettingsClickListener and settingsCollector can act on the fragment without
 * knowing its layout. onCreateView must run first, because the binding and view model are lateinit
 * and the unit and interval texts are filled from the fields only there. A collector runs from
 * onStart until onStop. Each resume logs analytics, records the settings key for the paywall, and
 * sets a transparent status bar with dark icons.
 */
package app.tabs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.graph.PaywallConfig
import app.export.SettingsViewModel2
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import app.paywall.AnalyticsLogger
import app.ui.LengthUnit
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import settings.SettingsClickListener
import settings.SettingsScreen
import settings.settingsCollector

/**
 * Each view gets the shared listener (the settings screen's) with the action its label names.
 */
class SettingsFragment : HiltFragmentBase(1), SettingsScreen {
    lateinit var binding: SettingsBinding
    private lateinit var viewModel: SettingsViewModel2
    override val settingsViewModel get() = viewModel
    override val host get() = requireActivity() as AppCompatActivity
    override val unitAnchor get() = binding.unitValueText
    override val durationAnchor get() = binding.intervalValueText
    override val upgradeBanner get() = binding.upgradeFrame
    override val premiumCard get() = binding.premiumCard
    /**
     * The setter only stores the value; the on-screen text is written from the field in
     * onCreateView.
     */
    override var selectedUnit: LengthUnit
        get() = selectedOption
        set(value) { selectedOption = value }
    override var refreshIntervalMillis: Long
        get() = intervalMillis
        set(value) { intervalMillis = value }

    private lateinit var scrollView: NestedScrollView
    /**
     * Starts as the second LengthUnit entry; entries[1] throws if the enum has fewer than two.
     */
    private var selectedOption = LengthUnit.entries[1]
    private var intervalMillis = 30000L

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        binding = SettingsBinding.inflate(inflater, container)
        scrollView = binding.root as NestedScrollView
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // recreation of the view.
        viewModel = ViewModelProvider(this)[SettingsViewModel2::class.java]
        val optionText = selectedOption.label
        (binding.unitValueText as TextView).text = optionText
        // Integer division drops the remainder: 30000 gives "30sec", and 45500 gives "45sec".
        val number_Text = "${intervalMillis / 1000}sec"
        binding.intervalValueText.text = number_Text
        binding.backButton.setOnClickListener(SettingsClickListener(this, 1))
        (binding.unitRow as ConstraintLayout).setOnClickListener(SettingsClickListener(this, 0))
        binding.intervalRow.setOnClickListener(SettingsClickListener(this, 4))
        (binding.rateText as TextView).setOnClickListener(SettingsClickListener(this, 8))
        (binding.shareText as TextView).setOnClickListener(SettingsClickListener(this, 9))
        // The premium card and the upgrade frame below share action 3.
        binding.premiumCard.setOnClickListener(SettingsClickListener(this, 3))
        (binding.feedbackText as TextView).setOnClickListener(SettingsClickListener(this, 10))
        (binding.privacyText as TextView).setOnClickListener(SettingsClickListener(this, 6))
        (binding.termsText as TextView).setOnClickListener(SettingsClickListener(this, 5))
        (binding.restoreText as TextView).setOnClickListener(SettingsClickListener(this, 2))
        binding.languageRow.setOnClickListener(SettingsClickListener(this, 7))
        (binding.upgradeFrame as FrameLayout).setOnClickListener(SettingsClickListener(this, 3))

        return scrollView
    }
    override fun onStart() {
        super.onStart()
        // lifecycleScope is cancelled only when the fragment is destroyed, not on stop, so onStop
        // ends the collector started here.
        lifecycleScope.launch { settingsCollector(this@SettingsFragment) }
    }

    override fun onStop() {
        // Cancels every child job of lifecycleScope, not only the collector, while the scope
        // itself stays active so the next onStart can launch again.
        lifecycleScope.coroutineContext.cancelChildren()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView("settings")
        AnalyticsLogger.logAnalyticsEvent("settings",null)
        // This is a global assignment, so the value stays "settings" until other code changes it.
        PaywallConfig.homePageKey = "settings"
        
        requireActivity().window.decorView.systemUiVisibility = (
                0x00000400 or 0x00000100
                )

        requireActivity().window.statusBarColor = Color.TRANSPARENT
        val window = requireActivity().window
        val decorView = requireActivity().window.decorView
        WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = true

    }

    companion object {
        /**
         * Dims the screen behind an open popup. The popup must already be showing, because its
         * content's parent chain and WindowManager.LayoutParams exist only then; otherwise a cast
         * throws.
         */
        fun dimPopupBackground(popup: PopupWindow) {
            // With no background drawable, the content sits directly in the popup's window root.
            // With one, a background container wraps it, so the root is one level higher.
            val popupView= if (popup.background == null) popup.contentView.parent as View else popup.contentView.parent.parent as View
            val wm = popup.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val p = popupView.layoutParams as WindowManager.LayoutParams
            p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            p.dimAmount = 0.3f
            // updateViewLayout applies the added flag and the 0.3 dim amount to the live window.
            wm.updateViewLayout(popupView, p)
        }
    }
}
