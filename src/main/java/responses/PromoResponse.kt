package responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The coupon server's answer to an info request: the coupon, the paywall placement it opens and whether it was used. */
@Serializable
data class PromoResponse(
    @SerialName("coupon_code") val couponCode: String,
    @SerialName("placement_id") val placementId: String,
    val used: Boolean = false,
)
