/*
 * Supplies the three values a view model lookup needs from a ManageFilesActivity. Mode 0 returns
 * the default factory, mode 1 the ViewModelStore, and any other mode the default creation extras;
 * the result is typed Any?, so callers cast it.
 */
package app.actions

import com.mineto.belrilia.ui.ManageFilesActivity

class ManageFilesViewModelOwner(
    val activity: ManageFilesActivity,
    val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (mode) {
            0 -> {
                activity.defaultViewModelProviderFactory
            }

            1 -> {
                activity.viewModelStore
            }

            else -> {
                activity.defaultViewModelCreationExtras
            }
        }
}
