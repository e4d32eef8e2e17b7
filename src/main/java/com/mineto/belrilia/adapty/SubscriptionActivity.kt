/*
 * Shows a paywall screen: onCreate picks an Adapty placement id, requests that paywall in the
 * device language, and logs a view event to two analytics loggers. The placement is chosen in this
 * order: an explicit "placementID" extra, then "offerpaywall" while a positive "timer_end" is
 * stored in prefs, then a lookup in a JSON map keyed by source and country, and finally
 * "common-paywall". The Adapty callback and the event listener are both built with this activity,
 * and showToastAndFinish lets other code close it with result code 300.
 */
package com.mineto.belrilia.adapty

import app.paywall.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import com.adapty.Adapty
import app.graph.PaywallConfig
import databinding.ActivitySubsActivtiyBinding
import org.json.JSONObject
import paywall.BaseActivity
import app.injection.PaywallEventListener
import app.injection.PaywallResultCallback
import app.injection.SubscriptionViewModel
import app.ruler.core.OneDimensionalBarcodeWriter
import com.facebook.appevents.AppEventsLogger
import java.util.Locale

class SubscriptionActivity : BaseActivity() {

    val viewModel by viewModels<SubscriptionViewModel>()
    lateinit var binding: ActivitySubsActivtiyBinding

    /**
     * Sets the same result code, 300 with an empty Intent, for both the back press and
     * showToastAndFinish, so the caller cannot tell them apart by code.
     */
    fun finishWithResult() {
        setResult(DEFAULT_RESULT, Intent())
        finish()
    }

    override fun onBackPressed() {
        // setResult has to run before the activity finishes, so finishWithResult comes first and
        // super then acts on an activity that is already finishing.
        finishWithResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySubsActivtiyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The elvis at the end catches every null branch: a missing source, a missing country, or
        // a JSON parse failure all end up as "common-paywall".
        val paywallPlacementId = (if (intent.getStringExtra("placementID") != null) {
            intent.getStringExtra("placementID")
        } else {
            val sharedPref = OneDimensionalBarcodeWriter.prefs!!
            // A stored "timer_end" that is absent reads as 0, so only a positive saved value
            // selects the offer placement.
            if (sharedPref.getLong("timer_end", 0) > 0) {
                "offerpaywall"
            } else {
                val country = OneDimensionalBarcodeWriter.getCountryCode(applicationContext)
                val paywallJson = PaywallConfig.placementsJson
                // The same "app_open" default is used again below for the analytics source, so the
                // lookup key and the logged source match.
                val source = intent.getStringExtra("source") ?: "app_open"

                try {
                    // For example, {"app_open":{"US":"x"}} with source app_open and country US
                    // gives "x". If the source or country key is missing the result is null, and
                    // malformed JSON is caught and also gives null.
                    val jsonObject = JSONObject(paywallJson)
                    if (jsonObject.has(source)) {
                        val paywallConfig = jsonObject.getJSONObject(source)
                        if (paywallConfig.has(country)) paywallConfig.getString(country) else null
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }) ?: "common-paywall"

        Adapty.getPaywall(
            paywallPlacementId,
            Locale.getDefault().language,
            callback = PaywallResultCallback(this, paywallListener, 0)
        )

        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        AnalyticsLogger.logScreenView("app_paywall")
        AnalyticsLogger.logEventWithSource("paywall_viewed", intent.getStringExtra("source") ?: "app_open")
        val logger = AppEventsLogger.newLogger(applicationContext)
        logger.logEvent("View Paywall", Bundle().apply {
            putInt("fb_content_id", 1)
            putString("fb_content_type", "paywall")
        })
    }

    /**
     * Although it is declared after onCreate, this property initializer runs during construction,
     * so the listener already exists when onCreate passes it to the callback.
     */
    private val paywallListener = PaywallEventListener(this)

    override fun onResume() {
        super.onResume()
        // Writes to a shared field on every resume, including when the user returns from another
        // screen.
        PaywallConfig.homePageKey = "app_paywall"
    }

    companion object {
        const val DEFAULT_RESULT = 300
        /** The mode a paid-mode preview sends the user here for. */
        const val EXTRA_SELECTED_MODE = "selected_mode"

        @JvmStatic
        fun showToastAndFinish(activity: SubscriptionActivity, message: String?) {
            Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
            activity.finishWithResult()
        }
    }
}
