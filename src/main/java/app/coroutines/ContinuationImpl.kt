/*
 * Holds a coroutine frame's context and lazily wraps the frame in a DispatchedContinuation when
 * the context has an interceptor. The wrapper is cached until releaseIntercepted replaces it with
 * CompletedContinuation.
 */
package app.coroutines

import coroutinebase.Continuation
import coroutinebase.ContinuationInterceptor
import coroutinebase.CoroutineContext
import coroutinebase.InterceptorKey
import coroutinecore.CancellableContinuation
import coroutinecore.CoroutineDispatcher
import coroutineinternal.DispatchSymbols
import coroutineinternal.DispatchedContinuation

abstract class ContinuationImpl : BaseContinuationImpl {
    constructor(completion: Continuation<Any?>?) : super(completion) {
        _context = completion?.getContext()
    }

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    @Transient
    private var intercepted: Continuation<Any?>? = null

    override fun getContext(): CoroutineContext {
        // Throws if the frame was built with a null context, or with a null completion and no
        // explicit context.
        return _context!!
    }

    private val _context: CoroutineContext?

    fun intercepted(): Continuation<Any?> {
        // Computed once: an interceptor in the context yields a DispatchedContinuation around this
        // frame, otherwise the frame itself, and either result is cached in intercepted.
        return intercepted
            ?: ((getContext().get(InterceptorKey) as ContinuationInterceptor?)
                ?.let { DispatchedContinuation(it as CoroutineDispatcher, this) }
                ?: this).also { intercepted = it }
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            getContext().get(InterceptorKey)!! as ContinuationInterceptor
            val dispatched = intercepted as DispatchedContinuation<*>
            // Spin while the slot still holds the claimed marker
            while (DispatchedContinuation.stateUpdater.get(dispatched) === DispatchSymbols.REUSABLE_CLAIMED) {
            }
            (DispatchedContinuation.stateUpdater.get(dispatched) as? CancellableContinuation<*>)?.release()
        }
        // Because the slot is now non-null, a later intercepted() call returns
        // CompletedContinuation instead of building a new wrapper.
        this@ContinuationImpl.intercepted = CompletedContinuation
    }
}
