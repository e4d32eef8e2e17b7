/*
 * Turns each redemption state from the promo view model into screen changes: the progress bar
 * shows only while processing, a first success opens the subscription screen, a redemption opens
 * the main screen, and an error shows a long toast. States arrive from PromoCodeObserverTask.
 */
package app.actions

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.export.Error
import app.export.Loading
import app.export.Processing
import app.export.Redeemed
import app.export.Result
import app.export.FirstSuccess
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.PromoCodeActivity

class PromoCodeStateHandler(val activity: PromoCodeActivity) : suspend (Result) -> Unit {
    override suspend fun invoke(state: Result) {
        when (state) {
            is Loading -> {
                // Loading hides the bar rather than showing it; only Processing makes it visible.
                activity.binding.progressBar.visibility = View.GONE
            }
            is Processing -> {
                activity.binding.progressBar.visibility = View.VISIBLE
            }
            is FirstSuccess -> {
                activity.binding.progressBar.visibility = View.GONE
                val intent = Intent(activity, SubscriptionActivity::class.java)
                // The subscription screen gets the placement id from the redemption response plus
                // a fixed source tag.
                intent.putExtra("placementID", state.response.placementId)
                intent.putExtra("source", "promo_code")
                // resultLauncher must be registered before this state arrives, or the non-null
                // assertion throws.
                activity.resultLauncher!!.launch(intent)
            }
            is Redeemed -> {
                val intent = Intent(activity, HomeActivity::class.java)
                // Finishing after starting the main screen keeps back navigation from returning to
                // the promo screen.
                activity.startActivity(intent)
                activity.finish()
            }
            is Error -> {
                activity.binding.progressBar.visibility = View.GONE
                Toast.makeText(activity.applicationContext, activity.resources.getString(R.string.errorcoupon), Toast.LENGTH_LONG).show()
            }
        }
    }
}
