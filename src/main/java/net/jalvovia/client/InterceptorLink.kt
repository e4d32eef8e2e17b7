package net.jalvovia.client

import net.jalvovia.client.Y_2
import app.engine.c_2

// Runs the interceptor with the next handler in the chain as its receiver.
class InterceptorLink(
    private val interceptor: suspend Y_2.(c_2) -> Any,
    private val next: Y_2
) : Y_2 {
    /**
     * Returns whatever the interceptor returns; next is reached only through the interceptor.
     */
    override suspend fun a(request: c_2): Any {
        return next.interceptor(request)
    }
}
