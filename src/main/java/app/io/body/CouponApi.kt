/*
 * Sends coupon requests to a server and decodes the JSON replies, wrapping every outcome in a
 * Result. Both public calls go through one inline helper. It builds the URL from the server base,
 * a fixed coupon path and the action name, adds the coupon code and test=false as query
 * parameters, and runs the request on the shared client.
 */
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
    /**
     * One client serves every call, and ignoreUnknownKeys lets replies carry fields that the
     * response classes don't declare.
     */
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    /**
     * Every Exception, from the network or from decoding, comes back as Result.failure instead of
     * propagating. A body that is not the answer asked for (the server's errors) fails to decode
     * and becomes a failure too.
     */
    private suspend inline fun <reified T> call(path: String, method: HttpMethod, couponCode: String): Result<T> {
        // Only Exception is caught, so Errors still propagate. A CancellationException from a
        // cancelled coroutine is also an Exception, so it too comes back as a failure instead of
        // ending the coroutine.
        try {
            val builder = HttpRequestBuilder()
            builder.url.takeFrom(server + "/common/v0/coupon/com.vendor.measure/" + path)
            builder.parameter("coupon_code", couponCode)
            builder.parameter("test", false)
            builder.method = method
            val response = HttpStatement(builder, client).execute()
            return Result.success(response.body<T>())
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    suspend fun useCoupon(couponCode: String): Result<UseResponse> = call("use", HttpMethod.Post, couponCode)

    /** Same request shape as useCoupon but a GET on the info path. */
    suspend fun getCouponInfo(couponCode: String): Result<PromoResponse> = call("info", HttpMethod.Get, couponCode)
}
