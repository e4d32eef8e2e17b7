/*
 * Returns one of the activity's view model pieces, chosen by t: 0 gives the provider factory, 1
 * the store, and any other value the creation extras.
 */
package app.injection

import com.mineto.belrilia.adapty.SubscriptionActivity

class ActivityViewModelLambda(
    private val activity: SubscriptionActivity,
    private val t: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (t) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
