/*
 * Wraps a no-argument action so it can be kept and passed as a value.
 */
package lambda

class LambdaHolder(
    val action: () -> Unit
)
