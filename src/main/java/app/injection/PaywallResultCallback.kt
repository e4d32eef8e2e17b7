/*
 * Drives the two-step display of an Adapty paywall in the subscription activity. A callback with
 * type 0 receives the loaded paywall and, on success, requests its localized view configuration,
 * passing a new type 1 callback with the same activity and listener. The type 1 callback hides the
 * loading animation and adds the built paywall view to the primary layout. An error at either step
 * only shows a long toast with the error message, and the loader stays visible.
 */
package app.injection

import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.adapty.models.AdaptyPaywall
import com.adapty.ui.AdaptyPaywallInsets
import com.adapty.ui.AdaptyUI
import com.adapty.ui.listeners.AdaptyUiPersonalizedOfferResolver
import com.adapty.ui.listeners.AdaptyUiTagResolver
import com.adapty.ui.listeners.AdaptyUiTimerResolver
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.airbnb.lottie.LottieAnimationView
import com.mineto.belrilia.adapty.SubscriptionActivity

class PaywallResultCallback<T>(
    private val activity: SubscriptionActivity,
    private val handler: PaywallEventListener,
    private val callbackType: Int
) : ResultCallback<AdaptyResult<T>> {
    override fun onResult(result: AdaptyResult<T>) {
        // 0: the paywall was loaded, fetch its view configuration; otherwise show the paywall view
        when (callbackType) {
            0 -> {
                when (result) {
                    is AdaptyResult.Success -> {
                        // The cast assumes type 0 callbacks receive only paywall results; any
                        // other value type would throw ClassCastException here.
                        AdaptyUI.getViewConfiguration(
                            result.value as AdaptyPaywall,
                            callback = PaywallResultCallback<AdaptyUI.LocalizedViewConfiguration>(activity, handler, 1)
                        )
                    }
                    is AdaptyResult.Error -> {
                        Toast.makeText(activity.applicationContext, result.error.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                when (result) {
                    is AdaptyResult.Success -> {
                        (activity.binding.loadingView as LottieAnimationView).visibility = View.GONE

                        // The listener passed here receives the view's actions and purchase
                        // events; no insets and the default resolvers are used.
                        val view = AdaptyUI.getPaywallView(
                            activity,
                            result.value as AdaptyUI.LocalizedViewConfiguration,
                            null,
                            handler,
                            AdaptyPaywallInsets.NONE,
                            AdaptyUiPersonalizedOfferResolver.DEFAULT,
                            AdaptyUiTagResolver.DEFAULT,
                            AdaptyUiTimerResolver.DEFAULT
                        )
                        (activity.binding.primary as ConstraintLayout).addView(view)
                    }
                    is AdaptyResult.Error -> {
                        Toast.makeText(activity.applicationContext, result.error.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
