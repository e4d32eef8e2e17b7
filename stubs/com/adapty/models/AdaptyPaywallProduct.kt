// Stand-in for Adapty's product model (Adapty is not served): the product a paywall offers.
package com.adapty.models

import java.math.BigDecimal

class AdaptyPaywallProduct(val vendorProductId: String, val price: Price) {
    class Price(val amount: BigDecimal, val currencyCode: String)

    override fun toString() = "AdaptyPaywallProduct($vendorProductId, ${price.amount} ${price.currencyCode})"
}
