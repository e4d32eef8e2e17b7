// Stand-in for Adapty's callback interfaces (Adapty is not served).
package com.adapty.utils

import com.adapty.errors.AdaptyError

fun interface ResultCallback<T> {
    fun onResult(result: T)
}

fun interface ErrorCallback {
    fun onResult(error: AdaptyError?)
}
