/*
 * Result variant that carries a failure message as plain text.
 */
package app.export

data class Error(
    val message: String
) : Result()
