package app.io.body

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import responses.PromoResponse
import responses.UseResponse

/**
 * The coupon server's client (TaggedHolder kind 23 in the first commit): Ktor on OkHttp with JSON.
 * The server is the vendor's unless the setting "coupon.server" points it elsewhere.
 */
class CouponApi(private val server: String = System.getProperty("coupon.server") ?: "https://dashboard.vendor.example") {
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    /**
     * Every Exception, from the network or from decoding, comes back as Result.failure instead of
     * propagating.
     */
    suspend fun useCoupon(couponCode: String): Result<UseResponse> {
        try {
            val builder = HttpRequestBuilder()
            builder.url.takeFrom(server + "/common/v0/coupon/com.vendor.measure/use")
            builder.parameter("coupon_code", couponCode)
            builder.parameter("test", false)
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            // A body that is not a UseResponse (the server's errors) fails to decode and becomes a
            // failure.
            return Result.success(response.body<UseResponse>())
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * Same request shape as useCoupon but a GET on the info path, with the same failure handling.
     */
    suspend fun getCouponInfo(couponCode: String): Result<PromoResponse> {
        try {
            val builder = HttpRequestBuilder()
            builder.url.takeFrom(server + "/common/v0/coupon/com.vendor.measure/info")
            builder.parameter("coupon_code", couponCode)
            builder.parameter("test", false)
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            return Result.success(response.body<PromoResponse>())
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
}
