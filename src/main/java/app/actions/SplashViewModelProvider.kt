/*
 * Returns one of the splash activity's view model pieces by index: 0 gives the default factory, 1
 * the view model store, and any other index the default creation extras.
 */
package app.actions

import com.mineto.belrilia.ui.SplashActivity

class SplashViewModelProvider(private val activity: SplashActivity, private val index: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        return when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }

}
