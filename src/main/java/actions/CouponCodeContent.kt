/*
 * Feeds the coupon ViewModel's redeem state into CouponCodeScreen and wires its callbacks back to
 * the activity.
 */
package actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.actions.CouponCodeCallback
import app.actions.CouponCodeScreen
import app.dispatch.DispatchFunction0
import com.mineto.belrilia.ui.CouponCodeActivity

/** The coupon screen's content: the ViewModel's redeem state into CouponCodeScreen (ComposeScreenContent2's mode 0). */
@Composable
fun CouponCodeContent(activity: CouponCodeActivity) {
    // collectAsState recomposes this content on every new redeem state.
    val state by activity.viewModel.uiState.collectAsState()
    val back = DispatchFunction0(12, activity)
    // By CouponCodeScreen's parameter order, callback 0 handles redeem and callback 1 opening the
    // subscription.
    CouponCodeScreen({ back() }, CouponCodeCallback(activity, 0), state, CouponCodeCallback(activity, 1))
}
