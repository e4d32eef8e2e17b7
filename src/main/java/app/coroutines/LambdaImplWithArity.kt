package app.coroutines

import coroutinebase.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * arity is the lambda's parameter count reported through FunctionBase; final, so subclasses cannot
 * change it.
 */
abstract class LambdaImplWithArity(final override val arity: Int, completion: Continuation<Any?>?) :
    LambdaContinuation(completion), FunctionBase<Any?> {
    // Without a completion the lambda is rendered by its function signature
    final override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this)
        else super.toString()
}
