/*
 * Returns one of the settings activity's view-model objects: code 0 gives the default factory, 1
 * the store, and any other code the default creation extras.
 */
package settings

import com.mineto.belrilia.settings.SettingsActivity

class SettingsViewModelProvider(val activity: SettingsActivity, val action: Int) :
    () -> Any {

    override fun invoke(): Any {

        when (this.action) {
            0 -> {
                return activity.defaultViewModelProviderFactory
            }
        }


        when (this.action) {
            1 -> {
                return activity.viewModelStore
            }
        }

        return activity.defaultViewModelCreationExtras
    }
}
