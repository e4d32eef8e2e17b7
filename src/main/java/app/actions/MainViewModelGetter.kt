/*
 * Returns, by kind, MainActivity's view model factory (0), ViewModelStore (1) or default creation
 * extras (any other value).
 */
package app.actions

import com.mineto.belrilia.ui.MainActivity

class MainViewModelGetter(
    private val activity: MainActivity,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
