// Stand-in for Adapty's paywall resolvers (Adapty is not served): the defaults the app passes.
package com.adapty.ui.listeners

fun interface AdaptyUiPersonalizedOfferResolver {
    fun resolve(vendorProductId: String): Boolean

    companion object {
        @JvmField
        val DEFAULT = AdaptyUiPersonalizedOfferResolver { false }
    }
}

fun interface AdaptyUiTagResolver {
    fun replacement(tag: String): String?

    companion object {
        @JvmField
        val DEFAULT = AdaptyUiTagResolver { null }
    }
}

fun interface AdaptyUiTimerResolver {
    fun timerEndAtDate(timerId: String): java.util.Date

    companion object {
        @JvmField
        val DEFAULT = AdaptyUiTimerResolver { java.util.Date() }
    }
}
