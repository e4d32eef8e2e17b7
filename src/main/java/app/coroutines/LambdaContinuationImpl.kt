package app.coroutines

import coroutinebase.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Same as LambdaImplWithArity but based on ContinuationImpl, so it carries a context and supports
 * interception.
 */
abstract class LambdaContinuationImpl(override val arity: Int, completion: Continuation<Any?>?) :
    ContinuationImpl(completion), FunctionBase<Any?> {
    // Without a completion the lambda is rendered by its function signature
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this)
        else super.toString()

}
