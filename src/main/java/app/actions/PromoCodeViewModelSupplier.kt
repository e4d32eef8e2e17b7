package app.actions

import com.mineto.belrilia.ui.PromoCodeActivity

class PromoCodeViewModelSupplier(val activity: PromoCodeActivity, val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> activity.defaultViewModelProviderFactory
            1-> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
