/*
 * Starts in Loading. redeemCoupon hands this ViewModel and the code to RedeemCouponJob in
 * viewModelScope, and localUpdate moves the state to Redeemed when the user returns from the
 * paywall.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.export.Loading
import app.export.RedeemCouponJob
import app.export.Redeemed
import app.export.Result
import app.io.body.CouponApi
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The coupon and promo-code screens' ViewModel, built by the app's graph (SwitchingProvider). */
class CouponCodeViewModel(val dataRepository: AppPreferences) : ViewModel() {
    val couponApi = CouponApi()
    val uiState = MutableStateFlow<Result>(Loading)

    fun redeemCoupon(code: String) {
        // viewModelScope cancels the job when the ViewModel is cleared.
        viewModelScope.launch(block = RedeemCouponJob(this, code))
    }

    /** The user came back from the coupon's paywall with what it granted: redeemed. */
    fun localUpdate(title: String, code: Long) {
        uiState.value = Redeemed
    }
}
