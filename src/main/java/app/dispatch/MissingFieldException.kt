/*
 * Exception that carries the names of the missing fields with its message.
 */
package app.dispatch

import java.util.ArrayList

/**
 * Only another MissingFieldException can be passed as the cause.
 */
class MissingFieldException(
    val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldException?,
) : SerializationException(message, cause)
