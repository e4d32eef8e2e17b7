/*
 * Returns one of the activity's view-model inputs by type: 0 the default factory, 1 the view-model
 * store, anything else the default creation extras.
 */
package app.actions

import com.mineto.belrilia.ui.ManageProjectActivity

class ManageProjectViewModelSupplier(val activity: ManageProjectActivity, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
