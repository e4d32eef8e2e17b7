// Stand-in for ARCore's exceptions (not served): the ones the measuring code catches.
package com.google.ar.core.exceptions

class NotTrackingException : IllegalStateException()

class DeadlineExceededException : IllegalStateException()

class FatalException(message: String? = null) : RuntimeException(message)

class ResourceExhaustedException : RuntimeException()
