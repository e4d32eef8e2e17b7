/*
 * A no-argument function that reads one ViewModel property from MeasureActivity at each call,
 * picked by the kind fixed at construction, and returns it typed as Any.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity

class MeasureActivityViewModelSource(
    private val activity: MeasureActivity,
    private val kind: Int
) : Function0<Any> {
    // 0: factory, 1: store, otherwise: creation extras
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
