/*
 * Shows the first onboarding screen and routes the user onward once an activity started for a
 * result returns. onCreate lays the window out edge to edge, logs the screen view and hands the
 * Next button to a ClickHandler. onResume sets the paywall home-page key and asynchronously
 * refreshes hasSeenOffer from the Adapty profile. A returned result code of 300 opens HomeActivity
 * and finishes this screen. When PaywallConfig is disabled, that same result may also open the
 * offer paywall on top of the home screen.
 */
package com.mineto.belrilia.ui

import app.paywall.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.databinding.OnboardingBinding
import app.injection.ActivityComponentBase
import app.graph.PaywallConfig
import app.belrilia.handlers.ClickHandler
import app.ruler.core.OneDimensionalBarcodeWriter
import app.export.PreferenceViewModel

@Suppress("NAME_SHADOWING")
class OnboradActivity : ActivityComponentBase(5) {
    lateinit var binding: OnboardingBinding
    var lastResultCode: Int = -1
    var hasSeenOffer: Boolean = false
    val viewModel by viewModels<PreferenceViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // FLAG_LAYOUT_NO_LIMITS lets the onboarding content extend under the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        AnalyticsLogger.logScreenView("onboarding_screen_1")
        // The two-step Next: the second image, then the paywall (or home once the offer was seen).
        binding.ivNext.setOnClickListener(ClickHandler(15, this))
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so paywalls opened from here see the onboarding key even after
        // another screen changed it.
        PaywallConfig.homePageKey = "onboarding_screen"
        // The callback may arrive after the user has already tapped Next; on failure hasSeenOffer
        // keeps its previous value.
        Adapty.getProfile { result ->
            if (result is AdaptyResult.Success) {
                // Only a subscriber has been through the offer; any profile made every user one.
                hasSeenOffer = result.value.accessLevels["premium"]?.isActive == true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code leaves the user on this screen.
        if (resultCode == 300) {
            val intent = Intent(this, HomeActivity::class.java)

            startActivity(intent)
            finish()
            if (!PaywallConfig.enabled) {
                // Throws if the shared preferences have not been set up before a result arrives.
                val sharedPref = OneDimensionalBarcodeWriter.prefs!!

                // A missing key reads as 0, which passes this check, so the offer opens whenever
                // the stored end time is not negative.
                if (sharedPref.getLong("timer_end", 0L) >= 0L) {
                    val intent =
                        Intent(this, SubscriptionActivity::class.java).apply {
                            putExtra("source", "home_offer_button")
                            putExtra("placementID", "offerpaywall")
                        }
                    // Started after HomeActivity, so the offer paywall sits above the home screen
                    // in the back stack.
                    startActivity(intent)
                }
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
