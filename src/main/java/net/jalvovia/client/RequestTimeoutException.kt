/*
 * An IOException for an expired request timeout, showing "unknown" when the timeout is null; a()
 * builds a new copy with the same fields.
 */
package net.jalvovia.client

import Bc.s_2
import java.io.IOException

internal class RequestTimeoutException(
    val url: String,
    val requestTimeout: Long?,
    cause: Throwable?
) : IOException(
    "Request timeout has expired [url=$url, request_timeout=${requestTimeout ?: "unknown"} ms]",
    cause
), s_2<RequestTimeoutException> {
    override fun a(): RequestTimeoutException? =
        RequestTimeoutException(url, requestTimeout, cause)
}
