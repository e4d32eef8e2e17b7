/*
 * Handles promo-screen clicks: action 0 reads the typed code and launches a redemption job in the
 * view model's scope, and any other action closes the screen.
 */
package app.actions

import android.view.View
import androidx.lifecycle.viewModelScope
import app.export.RedeemCouponJob
import com.mineto.belrilia.ui.PromoCodeActivity
import kotlinx.coroutines.launch

class PromoCodeClickListener(val activity: PromoCodeActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {

            0 -> {
                // The text is passed exactly as typed, an empty field included.
                val code = activity.binding.promoCodeInput.text.toString()
                val viewModel = activity.viewModelLazy.value
                viewModel.viewModelScope.launch(block = RedeemCouponJob(viewModel, code))
            }

            else -> {
                activity.finish()
            }
        }
    }
}
