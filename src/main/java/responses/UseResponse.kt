package responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The coupon server's answer once a coupon is used. */
@Serializable
data class UseResponse(
    @SerialName("coupon_code") val couponCode: String,
    val used: Boolean,
)
