// Stand-in for Adapty's error type (Adapty is not served).
package com.adapty.errors

/**
 * Carries only a message, unlike Adapty's error, which also has an error code.
 */
class AdaptyError(message: String) : Exception(message)
