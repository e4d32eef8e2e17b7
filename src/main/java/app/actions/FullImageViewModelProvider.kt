/*
 * Returns one of the activity's view model parts by level: 0 gives the factory, 1 the store, and
 * any other value the creation extras.
 */
package app.actions

import com.mineto.belrilia.ui.FullImageActivity

class FullImageViewModelProvider(
    private val owner: FullImageActivity,
    private val level: Int
) : () -> Any {
    override fun invoke(): Any = when (level) {
        0 -> owner.defaultViewModelProviderFactory
        1 -> owner.viewModelStore
        else -> owner.defaultViewModelCreationExtras
    }
}
