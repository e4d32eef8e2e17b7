/*
 * ConnectException that keeps an optional IOException by overriding cause, since this constructor
 * takes only a message.
 */
package app.network

import java.io.IOException
import java.net.ConnectException

class ConnectionFailure(
    message : String, override val cause : IOException?
) : ConnectException(message)
