/*
 * Drives the coupon screen's state through one redemption: Processing first, then Error, Redeemed
 * or FirstSuccess. It is a suspend function value taking a CoroutineScope, so the caller starts it
 * in a scope of its choosing. Each step writes viewModel.uiState directly, and the coupon lookup
 * must succeed before the coupon is used.
 */
package app.export

import kotlinx.coroutines.CoroutineScope
import viewmodel.CouponCodeViewModel

/**
 * Redeems [code]: asks the server about it, then uses it. A good coupon opens its placement's
 * paywall (one without a placement gives access at once); an unknown or used one is an error.
 */
class RedeemCouponJob(private val viewModel: CouponCodeViewModel, private val code: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiState.value = Processing
        // getOrElse is inline, so the return inside its lambda ends invoke itself. A failure with
        // no message shows "unknown coupon".
        val info = viewModel.couponApi.getCouponInfo(code).getOrElse {
            viewModel.uiState.value = Error(it.message ?: "unknown coupon")
            return
        }
        // Checked before useCoupon, so a coupon already marked used never reaches the second
        // server call.
        if (info.used) {
            viewModel.uiState.value = Error("coupon already used")
            return
        }
        viewModel.couponApi.useCoupon(code).getOrElse {
            viewModel.uiState.value = Error(it.message ?: "coupon refused")
            return
        }
        // An empty placementId gives Redeemed; any other id is wrapped in a Response for the
        // paywall.
        viewModel.uiState.value = if (info.placementId.isEmpty()) Redeemed else FirstSuccess(Response(info.placementId))
    }
}
