/*
 * Returns a view model part of the activity chosen by index: 0 gives the default factory, 1 gives
 * the store, and any other value gives the creation extras.
 */
package app.measure.ui

import com.mineto.belrilia.tools.RingActivity

class RingViewModelOwner(val activity: RingActivity, val index: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                return activity.defaultViewModelProviderFactory
            }

            1 -> {
                return activity.viewModelStore
            }

            else -> {
                return activity.defaultViewModelCreationExtras
            }
        }
    }
}
