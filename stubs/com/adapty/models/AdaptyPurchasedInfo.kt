// Stand-in for Adapty's purchase result (Adapty is not served).
package com.adapty.models

class AdaptyPurchasedInfo(val vendorProductId: String, val profile: AdaptyProfile)
