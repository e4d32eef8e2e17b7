package app.search.ui

import com.mineto.belrilia.search.SearchActivity

// Hands out the activity's default ViewModel factory (kind 0), its ViewModel store (kind 1)
// or its default creation extras (any other kind).
internal class SearchActivityAccessor(private val activity: SearchActivity, private val kind: Int) :
    () -> Any {
    /**
     * Any kind other than 0 or 1 falls through to the creation extras; no kind is rejected.
     */
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
