/*
 * Result variant holding a Response; Error is the variant holding a message.
 */
package app.export

data class FirstSuccess(
    val response: Response
) : Result()
