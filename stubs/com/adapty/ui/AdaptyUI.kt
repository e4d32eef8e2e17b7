// Stand-in for Adapty's paywall UI (Adapty is not served): the paywall view is a plain view with
// one product, whose buttons report to the listener as the real view's do.
package com.adapty.ui

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener
import com.adapty.ui.listeners.AdaptyUiPersonalizedOfferResolver
import com.adapty.ui.listeners.AdaptyUiTagResolver
import com.adapty.ui.listeners.AdaptyUiTimerResolver
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.adapty.utils.TimeInterval
import java.math.BigDecimal

object AdaptyUI {
    sealed class Action {
        class OpenUrl(val url: String) : Action()
        object Close : Action()
        class Custom(val customId: String) : Action()
    }

    class LocalizedViewConfiguration(val paywall: AdaptyPaywall)

    @JvmStatic
    fun getViewConfiguration(
        paywall: AdaptyPaywall,
        loadTimeout: TimeInterval = TimeInterval(5000L),
        callback: ResultCallback<AdaptyResult<LocalizedViewConfiguration>>,
    ) {
        /**
         * Answers at once with success and ignores loadTimeout, unlike Adapty, whose AdaptyUI
         * fetches the view configuration and can fail or time out.
         */
        callback.onResult(AdaptyResult.Success(LocalizedViewConfiguration(paywall)))
    }

    /** The placement's name over three buttons: Close, Subscribe (its one product) and Restore. */
    @JvmStatic
    fun getPaywallView(
        activity: Activity,
        viewConfiguration: LocalizedViewConfiguration,
        products: List<AdaptyPaywallProduct>?,
        eventListener: AdaptyUiDefaultEventListener,
        insets: AdaptyPaywallInsets,
        personalizedOfferResolver: AdaptyUiPersonalizedOfferResolver,
        tagResolver: AdaptyUiTagResolver,
        timerResolver: AdaptyUiTimerResolver,
    ): LinearLayout {
        // With no products passed, this stub makes up one product at a fixed price, unlike Adapty,
        // which loads the paywall's products itself. The insets and the three resolvers are
        // ignored.
        val product = products?.firstOrNull() ?: AdaptyPaywallProduct(
            viewConfiguration.paywall.placementId + ".premium",
            AdaptyPaywallProduct.Price(BigDecimal("4.99"), "USD"),
        )
        fun button(text: String, onClick: () -> Unit) = Button(activity).apply {
            this.text = text
            setOnClickListener { onClick() }
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = viewConfiguration.paywall.placementId })
            addView(button("Close") { eventListener.onActionPerformed(Action.Close, activity) })
            addView(button("Subscribe") {
                eventListener.onPurchaseStarted(product, activity)
                Adapty.makePurchase(product) { result ->
                    when (result) {
                        is AdaptyResult.Success -> eventListener.onPurchaseSuccess(result.value, product, activity)
                        is AdaptyResult.Error -> eventListener.onPurchaseFailure(result.error, product, activity)
                    }
                }
            })
            addView(button("Restore") {
                Adapty.restorePurchases { result ->
                    when (result) {
                        is AdaptyResult.Success -> eventListener.onRestoreSuccess(result.value, activity)
                        is AdaptyResult.Error -> eventListener.onRestoreFailure(result.error, activity)
                    }
                }
            })
        }
    }
}
