/*
 * Runs the settings screen. Through SettingsScreen properties it hands its view model, views and
 * current values to helper classes, and each row gets a SettingsClickListener with its own action
 * code. Between onStart and onStop, two coroutines in lifecycleScope collect settings flows.
 * onStop cancels them so that the next onStart begins with fresh collectors. A companion helper
 * dims the window behind a popup that is showing.
 */
package com.mineto.belrilia.settings

import app.paywall.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.activity.viewModels
import app.injection.ActivityComponentBase
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.graph.PaywallConfig
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import layouts.SettingsBinding
import settings.SettingsClickListener
import settings.SettingsFlowCollector
import settings.SettingsScreen
import app.ui.LengthUnit
import app.export.SettingsViewModel2

@AndroidEntryPoint
class SettingsActivity : ActivityComponentBase(9), SettingsScreen {

    lateinit var binding: SettingsBinding
    override val settingsViewModel: SettingsViewModel2 by viewModels()
    override val host get() = this
    /**
     * These getters read binding on each call, so using them before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override val unitAnchor get() = binding.unitValue
    override val durationAnchor get() = binding.durationValue
    override val upgradeBanner get() = binding.upgradeBanner
    override val premiumCard get() = binding.premiumCard

    /**
     * Default until the unit flow emits; picks the second enum constant and throws if LengthUnit
     * has fewer than two.
     */
    override var selectedUnit = LengthUnit.entries[1]
    /**
     * In milliseconds: 30000 is 30 seconds.
     */
    override var refreshIntervalMillis = 30000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsBinding.inflate(layoutInflater, null)
        setContentView(binding.root)
        WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true)
        // Lets the window extend past the screen's normal limits, including under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding.unitValue.setText(selectedUnit.label)
        // Integer division drops the remainder: 30000 gives "30sec", 1500 gives "1sec".
        binding.durationValue.setText((refreshIntervalMillis / 1000).toString() + "sec")

        // Across the eleven rows below, the action codes 0 to 10 are each used exactly once.
        binding.refreshRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 4
            )
        )

        binding.unitRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 0
            )
        )

        binding.cacheRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 3
            )
        )

        binding.feedbackRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 10
            )
        )

        binding.shareRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 9
            )
        )

        binding.privacyRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 6
            )
        )

        binding.rateRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 8
            )
        )

        binding.helpRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 5
            )
        )

        binding.contactRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 7
            )
        )

        binding.backRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 1
            )
        )

        binding.restoreRow.setOnClickListener(
            SettingsClickListener(
                screen = this,
                action = 2
            )
        )
        AnalyticsLogger.logScreenView("settings")
        // Logs both a screen view and an analytics event under "settings", with no extra
        // parameters.
        AnalyticsLogger.logAnalyticsEvent("settings",null)

    }

    override fun onResume() {
        super.onResume()
        PaywallConfig.homePageKey="settings"
    }


    override fun onStart() {
        super.onStart()
        // collect suspends until cancelled, so each emitted unit replaces the default and updates
        // the label.
        lifecycleScope.launch {
            settingsViewModel.lengthUnit.collect { unit ->
                selectedUnit = unit
                binding.unitValue.setText(unit.label)
            }
        }
        // Second collector, built from this screen so it can reach the properties above.
        lifecycleScope.launch(block = SettingsFlowCollector(this))
    }

    override fun onStop() {
        // What onStart launched ends here, so each start collects once.
        lifecycleScope.coroutineContext.cancelChildren()
        super.onStop()
    }

    companion object {
        /**
         * Call only while the popup is showing, because the parent chain of its content view is
         * read.
         */
        fun dimPopupBackground(window: PopupWindow) {
            // A popup with a background wraps its content in one more container, so the window's
            // root sits one level higher.
            val container = if (window.background == null) {
                window.contentView.parent as View
            } else {
                window.contentView.parent.parent as View
            }

            val wm =
                window.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The cast holds only when the container is the popup's own top-level window view.
            val params = container.layoutParams as WindowManager.LayoutParams

            // FLAG_DIM_BEHIND joins the flags the popup already has.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // Dims the content behind the popup to 30 percent darkness.
            params.dimAmount = 0.3f

            // The new flags take effect only once the layout is updated with these params.
            wm.updateViewLayout(container, params)
        }
    }


}
