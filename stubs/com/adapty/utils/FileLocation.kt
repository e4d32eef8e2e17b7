// Stand-in for Adapty's FileLocation (Adapty is not served): where the fallback paywalls are kept.
package com.adapty.utils

import android.content.Context

class FileLocation private constructor(val resourceId: Int) {
    companion object {
        @JvmStatic
        fun fromResId(context: Context, resourceId: Int) = FileLocation(resourceId)
    }
}
