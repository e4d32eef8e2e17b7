// Stand-in for Adapty's paywall insets (Adapty is not served).
package com.adapty.ui

class AdaptyPaywallInsets private constructor(val top: Int, val bottom: Int) {
    companion object {
        @JvmField
        val NONE = AdaptyPaywallInsets(0, 0)
    }
}
