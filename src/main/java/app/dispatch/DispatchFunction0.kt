package app.dispatch

import com.mineto.belrilia.ui.CouponCodeActivity

/** Runs one of several small actions, chosen by [kind], on [payload]. */
class DispatchFunction0(val kind: Int, val payload: Any?) : Function0<Any?> {
    /**
     * Each branch casts payload to the type its kind expects, so a mismatched kind and payload
     * throws ClassCastException. An unknown kind returns payload unchanged.
     */
    override fun invoke(): Any? {
        return when (kind) {
            12 -> {
                (payload as CouponCodeActivity).finish()
                Unit
            }
            else -> payload
        }
    }
}
