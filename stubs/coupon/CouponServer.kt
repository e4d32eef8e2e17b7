// Stand-in for the vendor's coupon server (not reachable from here): a local HTTP server on this machine that keeps its coupons in a JSON data file and answers the client's info and use calls.
package coupon

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Serves the coupons of [file], a JSON object of code → {"placement_id", "used"}: GET .../info
 * answers a coupon, POST .../use marks a fresh one used. Unknown codes get 404 and used ones 409,
 * with an error body the client does not take for a coupon.
 */
class CouponServer(private val file: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Where the client's "coupon.server" setting points. */
    val url: String get() = "http://" + server.address.hostString + ":" + server.address.port

    fun start(): CouponServer {
        server.createContext("/common/v0/coupon/com.vendor.measure/info") { answer(it, use = false) }
        server.createContext("/common/v0/coupon/com.vendor.measure/use") { answer(it, use = true) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun coupons(): MutableMap<String, MutableMap<String, Any>> =
        Gson().fromJson(file.readText(), object : TypeToken<MutableMap<String, MutableMap<String, Any>>>() {}.type)

    @Synchronized
    private fun answer(exchange: HttpExchange, use: Boolean) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").mapNotNull {
            val pair = it.split("=", limit = 2)
            if (pair.size == 2) URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair[1], "UTF-8") else null
        }.toMap()
        val code = query["coupon_code"].orEmpty()
        val coupons = coupons()
        val coupon = coupons[code]
        val (status, body) = when {
            coupon == null -> 404 to mapOf("error" to "unknown_coupon")
            !use -> 200 to mapOf("coupon_code" to code, "placement_id" to coupon["placement_id"], "used" to coupon["used"])
            coupon["used"] == true -> 409 to mapOf("error" to "coupon_already_used")
            else -> {
                coupon["used"] = true
                file.writeText(Gson().toJson(coupons))
                200 to mapOf("coupon_code" to code, "used" to true)
            }
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
