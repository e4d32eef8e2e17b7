/*
 * Handles a string from the coupon-code screen. Mode 0 sends it to the view model's redeemCoupon;
 * any other mode starts SubscriptionActivity with the string as the placement ID and the source
 * set to promo_code.
 */
package app.actions

import android.content.Context
import android.content.Intent
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.CouponCodeActivity

class CouponCodeCallback(
    val activity: CouponCodeActivity,
    val mode: Int,
) : (String) -> Unit {
    override fun invoke(code: String) {
        when (mode) {
            0 -> activity.viewModel.redeemCoupon(code)
            else -> {
                val context: Context = activity
                val intent = Intent(context, SubscriptionActivity::class.java).apply {
                    putExtra("placementID", code)
                    putExtra("source", "promo_code")
                }
                // Started from the activity's own context, so no new-task flag is needed.
                context.startActivity(intent)
            }
        }
    }
}
