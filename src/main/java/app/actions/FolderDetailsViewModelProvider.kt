/*
 * Returns one view-model setup piece from the activity by caseId: 0 gives the default factory, 1
 * the view-model store, and any other id the default creation extras.
 */
package app.actions

import com.mineto.belrilia.ui.FolderDetailsActivity

class FolderDetailsViewModelProvider(
    val activity: FolderDetailsActivity,
    val caseId: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (caseId) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
