/*
 * Returns, by kind, MeasureVideoActivity's view model factory (0), its ViewModelStore (1) or
 * default creation extras (any other value).
 */
package app.actions

import com.mineto.belrilia.ui.MeasureVideoActivity

class MeasureVideoViewModelGetter(
    private val activity: MeasureVideoActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
