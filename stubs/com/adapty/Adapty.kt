// Stand-in for the Adapty billing SDK (not served; no store here): every profile is unpaid unless a test's own call makes it paid.
package com.adapty

import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPurchasedInfo
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ErrorCallback
import com.adapty.utils.FileLocation
import com.adapty.utils.ResultCallback
import com.adapty.utils.TimeInterval

object Adapty {
    private var activated = false
    private var paid = false
    var fallbackPaywalls: FileLocation? = null
        private set

    /** For tests only: what the store would answer once a purchase went through. */
    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }

    /** Activation only marks the SDK ready: the store still answers unpaid unless a test says otherwise. */
    @JvmStatic
    fun activate(context: Context, config: AdaptyConfig) {
        activated = true
    }

    @JvmStatic
    fun isActivated(): Boolean = activated

    @JvmStatic
    fun getProfile(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        callback.onResult(AdaptyResult.Success(profile()))
    }

    @JvmStatic
    fun getPaywall(
        placementId: String,
        locale: String?,
        fetchPolicy: AdaptyPaywall.FetchPolicy = AdaptyPaywall.FetchPolicy.Default,
        loadTimeout: TimeInterval = TimeInterval(5000L),
        callback: ResultCallback<AdaptyResult<AdaptyPaywall>>,
    ) {
        // Always succeeds with only the placement and locale, ignoring fetchPolicy and
        // loadTimeout, unlike the real SDK, which loads the paywall and can fail.
        callback.onResult(AdaptyResult.Success(AdaptyPaywall(placementId, locale)))
    }

    /** A purchase goes through only once a test has made the store answer paid. */
    @JvmStatic
    fun makePurchase(product: AdaptyPaywallProduct, callback: ResultCallback<AdaptyResult<AdaptyPurchasedInfo>>) {
        callback.onResult(
            if (paid) AdaptyResult.Success(AdaptyPurchasedInfo(product.vendorProductId, profile()))
            else AdaptyResult.Error(AdaptyError("Billing is not available"))
        )
    }

    @JvmStatic
    fun restorePurchases(callback: ResultCallback<AdaptyResult<AdaptyProfile>>) {
        // Returns the current stub profile without asking any store.
        callback.onResult(AdaptyResult.Success(profile()))
    }

    @JvmStatic
    fun setFallbackPaywalls(location: FileLocation, callback: ErrorCallback) {
        fallbackPaywalls = location
        // Keeps the location without reading it and always reports no error.
        callback.onResult(null)
    }

    private fun profile() = AdaptyProfile(
        if (paid) mapOf("premium" to AdaptyProfile.AccessLevel(isActive = true)) else emptyMap()
    )
}
