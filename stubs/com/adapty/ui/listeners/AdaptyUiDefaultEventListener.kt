// Stand-in for Adapty's paywall event listener (Adapty is not served): each default only logs.
package com.adapty.ui.listeners

import android.content.Context
import android.util.Log
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.ui.AdaptyUI

open class AdaptyUiDefaultEventListener {
    /**
     * Only logs, unlike Adapty's default listener, which acts on Close and OpenUrl by closing the
     * screen or opening the link, so nothing happens here on either.
     */
    open fun onActionPerformed(action: AdaptyUI.Action, context: Context) = log("action $action")

    open fun onPurchaseStarted(product: AdaptyPaywallProduct, context: Context) = log("purchase started $product")

    open fun onPurchaseSuccess(info: AdaptyPurchasedInfo?, product: AdaptyPaywallProduct, context: Context) =
        log("purchase success $product")

    open fun onPurchaseCanceled(product: AdaptyPaywallProduct, context: Context) = log("purchase canceled $product")

    open fun onPurchaseFailure(error: AdaptyError, product: AdaptyPaywallProduct, context: Context) =
        log("purchase failure $product: ${error.message}")

    open fun onRestoreSuccess(profile: AdaptyProfile, context: Context) = log("restore success")

    open fun onRestoreFailure(error: AdaptyError, context: Context) = log("restore failure: ${error.message}")

    open fun onRenderingError(error: AdaptyError, context: Context) = log("rendering error: ${error.message}")

    /** False: the failure is not handled here. */
    open fun onLoadingProductsFailure(error: AdaptyError, context: Context): Boolean {
        log("loading products failure: ${error.message}")
        return false
    }

    private fun log(message: String) {
        Log.d("AdaptyUI", message)
    }
}
