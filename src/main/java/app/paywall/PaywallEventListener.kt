/*
 * Extends Adapty's default paywall UI listener to report events to AnalyticsLogger, then hands
 * each event on to the default handling. Failures in product loading, rendering and restore are
 * recorded as Crashlytics exceptions in final overrides, so subclasses cannot skip that reporting.
 * A purchase failure also logs the product as a message. Successful purchases and restores are
 * sent as Analytics events, with the product, purchase info and profile turned into text via
 * toString.
 */
package app.paywall

import android.content.Context

import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener

abstract class PaywallEventListener : AdaptyUiDefaultEventListener() {

    public final override fun onLoadingProductsFailure(
        error: AdaptyError,
        context: Context,
    ): Boolean {
        AnalyticsLogger.recordException(error)
        // The Boolean returned is the default handler's result, unchanged.
        return super.onLoadingProductsFailure(error, context)

    }

    override fun onPurchaseFailure(
        error: AdaptyError,
        product: AdaptyPaywallProduct,
        context: Context,
    ) {
        AnalyticsLogger.logMessage("purchase_failure: $product", "")
        AnalyticsLogger.recordException(error)

        super.onPurchaseFailure(error, product, context)
    }

    /**
     * Adds nothing to the default behaviour; being open, subclasses may override it.
     */
    override fun onPurchaseStarted(product: AdaptyPaywallProduct, context: Context) {
        super.onPurchaseStarted(product, context)
    }

    override fun onPurchaseSuccess(
        info: AdaptyPurchasedInfo?,
        product: AdaptyPaywallProduct,
        context: Context,
    ) {
        AnalyticsLogger.logAnalyticsEvent(
            "paywall_purchase_completed",
            mapOf("product" to product.toString(), "purchasedInfo" to info.toString())
        )
        super.onPurchaseSuccess(info, product, context)
    }

    public final override fun onRenderingError(error: AdaptyError, context: Context) {
        AnalyticsLogger.recordException(error)
        super.onRenderingError(error, context)
    }

    public final override fun onRestoreFailure(
        error: AdaptyError,
        context: Context,
    ) {
        AnalyticsLogger.recordException(error)
        super.onRestoreFailure(error, context)
    }

    override fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {
        // The whole profile is sent as one string parameter rather than as separate fields.
        val profileString = profile.toString()
        AnalyticsLogger.logAnalyticsEvent(
            "paywall_purchase_restore_completed",
            mapOf("profile" to profileString)
        )
        super.onRestoreSuccess(profile, context)
    }
}
