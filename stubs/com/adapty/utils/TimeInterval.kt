// Stand-in for Adapty's TimeInterval (Adapty is not served).
package com.adapty.utils

class TimeInterval(val milliseconds: Long)

val Int.seconds: TimeInterval
    get() = TimeInterval(this * 1000L)
