package app.export

/** The states of redeeming a coupon, as the promo and coupon screens show them. */
sealed class Result

/** Nothing asked yet. */
object Loading : Result()

/** The server is being asked. */
object Processing : Result()

/** The coupon gave access without a paywall: on to the main screen. */
object Redeemed : Result()

/** The paywall placement a coupon opens. */
data class Response(val placementId: String)

/** The coupon screen's state is the same redeem state. */
typealias CouponCodeUiState = Result
