package net.jalvovia.client

import kotlin.reflect.typeOf

 public class HttpSendPlugin {

    internal val interceptors: MutableList<InterceptorLink> = mutableListOf()

    public companion object {
        public val DefaultSend: eb.a_2 = eb.a_2(7)

        // Built once when the companion loads; the name and class stay fixed even when the
        // reflected type is null.
        public val KEY: ub.a_2<HttpSendPlugin> = run {
            // The reflected type is optional; it stays null where kotlin reflection cannot build it.
            val type = try {
                typeOf<HttpSendPlugin>()
            } catch (e: Throwable) {
                null
            }
            ub.a_2<HttpSendPlugin>("HttpSend", yb.a_2(HttpSendPlugin::class, type))
        }
    }
}
