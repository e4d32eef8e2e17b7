/*
 * Handles the paywall view's callbacks for the subscription activity, calling the base listener
 * first in each override. URL actions open in a custom tab. Close, cancel and failure end the
 * activity. Purchase success and restore write the premium state both to the view model's
 * preferences and to PaywallConfig.enabled before finishing. Purchase start and success also send
 * analytics events to the app logger and TikTok, and on success to Facebook.
 */
package app.injection

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.ui.AdaptyUI
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTBaseEvent
import app.paywall.PaywallEventListener as BasePaywallEventListener
import kotlinx.coroutines.launch
import androidx.browser.customtabs.CustomTabsIntent
import com.facebook.appevents.AppEventsLogger

class PaywallEventListener(
    private val activity: SubscriptionActivity
) : BasePaywallEventListener() {

    override fun onActionPerformed(action: AdaptyUI.Action, context: Context) {
        super.onActionPerformed(action, context)
        when (action) {
            is AdaptyUI.Action.OpenUrl -> {
                // Open the link in a Chrome custom tab with the page title shown
                val packageName = "com.android.chrome"
                val builder = CustomTabsIntent.Builder()
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                try {
                    // Pinning the package means the tab opens only in Chrome; if Chrome is absent,
                    // starting the intent throws, and the catch below handles it.
                    customTabsIntent.intent.setPackage(packageName)
                    // Launched from the paywall activity: an application context needs a new task.
                    customTabsIntent.launchUrl(activity, Uri.parse(action.url))
                } catch (e: Exception) {
                    // A failed launch is only recorded, and the paywall stays open.
                    app.paywall.AnalyticsLogger.recordException(e)
                }
            }
            AdaptyUI.Action.Close -> {
                activity.finishWithResult()
            }
            is AdaptyUI.Action.Custom -> {
                // Custom actions have no handler and are logged as errors; action types not
                // matched here fall through and do nothing.
                app.paywall.AnalyticsLogger.recordException(IllegalStateException("Unknown adapty action performed"))
            }
        }
    }

    override fun onPurchaseCanceled(product: AdaptyPaywallProduct, context: Context) {
        super.onPurchaseCanceled(product, context)
        // Cancel and failure differ only in toast text; both end the activity.
        SubscriptionActivity.Companion.showToastAndFinish(activity, "Purchase cancelled")
    }

    override fun onPurchaseFailure(error: AdaptyError, product: AdaptyPaywallProduct, context: Context) {
        super.onPurchaseFailure(error, product, context)
        SubscriptionActivity.Companion.showToastAndFinish(activity, "Purchase Failed")
    }

    override fun onPurchaseStarted(product: AdaptyPaywallProduct, context: Context) {
        super.onPurchaseStarted(product, context)
        val sourceRaw = activity.intent.getStringExtra("source")
        // A launch intent without a source extra is counted as coming from app open.
        val safeSource = sourceRaw ?: "app_open"

        app.paywall.AnalyticsLogger.logEventWithSource(
            "payment_purchase_initiated",
            safeSource
        )

        // The amount is converted to Double for the event; the currency code and vendor product id
        // are sent with it.
        TikTokBusinessSdk.trackTTEvent(
            TTBaseEvent.newBuilder("Checkout").addProperty("currency", product.price.currencyCode)
                .addProperty("subscription_id", product.vendorProductId).addProperty("price", product.price.amount.toDouble()).build()
        )
    }

    override fun onPurchaseSuccess(info: AdaptyPurchasedInfo?, product: AdaptyPaywallProduct, context: Context) {
        super.onPurchaseSuccess(info, product, context)
        val viewModel = activity.viewModel
        // The premium write runs as a coroutine in the view model scope, so it may not have
        // finished when the lines below run.
        viewModel.viewModelScope.launch {
            viewModel.dataRepository.setPremium(true)
        }
        // The in-memory flag is set at once, so readers of PaywallConfig see premium without
        // waiting for the stored preference.
        app.graph.PaywallConfig.enabled = true

        app.paywall.AnalyticsLogger.logAnalyticsEvent("paywall_purchase_completed", null)

        activity.finishWithResult()
        // Facebook gets the same currency and amount under its fb_currency and fb_price keys.
        val appEventsLogger = AppEventsLogger.newLogger(activity.applicationContext)
        val parameters = Bundle()
        parameters.putString("fb_currency", product.price.currencyCode)
        parameters.putDouble("fb_price", product.price.amount.toDouble())
        parameters.putString("subscription_id", product.vendorProductId)
        appEventsLogger.logEvent("Subscribe", parameters)

        // One success sends two TikTok events, SUBSCRIBE and Purchase, with identical properties.
        TikTokBusinessSdk.trackTTEvent(
            TTBaseEvent.newBuilder(EventName.SUBSCRIBE.toString()).addProperty("currency", product.price.currencyCode)
                .addProperty("subscription_id", product.vendorProductId).addProperty("price", product.price.amount.toDouble()).build()
        )
        TikTokBusinessSdk.trackTTEvent(
            TTBaseEvent.newBuilder("Purchase").addProperty("currency", product.price.currencyCode)
                .addProperty("subscription_id", product.vendorProductId).addProperty("price", product.price.amount.toDouble()).build()
        )
    }

    override fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {
        super.onRestoreSuccess(profile, context)
        // Premium counts as active only if a "premium" access level exists and is active; a
        // profile without it gives false, so a restore can also turn premium off.
        val active = profile.accessLevels["premium"]?.isActive == true
        val viewModel = activity.viewModel
        viewModel.viewModelScope.launch {
            viewModel.dataRepository.setPremium(active)
        }
        app.graph.PaywallConfig.enabled = active
        activity.finishWithResult()
    }
}
