/*
 * Wraps an HttpResponse, replacing its call, body and headers while delegating timing, metadata
 * and protocol version to the original response.
 */
package app.network

import call.ClientCall
import client.HttpResponse
import coroutinebase.CoroutineContext
import date.Timestamp
import http.Emitter
import http.MetadataReader
import http.ProtocolVersion
import io.ktor.utils.io.n_2

class WrappedHttpResponse(
    val call: WrappedHttpCall,
    val bodyFactory: () -> n_2,
    val delegate: HttpResponse,
    val headers: Emitter
) : HttpResponse() {
    override fun call(): ClientCall {
        return call
    }

    override fun content(): n_2 {
        // bodyFactory is invoked on every content() call, and the delegate's own body is not used.
        return bodyFactory()
    }

    override fun requestTime(): Timestamp {
        return delegate.requestTime()
    }

    override fun responseTime(): Timestamp {
        return delegate.responseTime()
    }

    override fun metadata(): MetadataReader {
        return delegate.metadata()
    }

    override fun version(): ProtocolVersion {
        return delegate.version()
    }

    override fun headers(): Emitter {
        return headers
    }

    /**
     * Captured once at construction, so getCoroutineContext keeps returning the delegate's context
     * from that moment.
     */
    val callContext = delegate.getCoroutineContext()

    override fun getCoroutineContext(): CoroutineContext {
        return callContext
    }
}
