// Stand-in for a third-party activity guard (not served): installing it does nothing.
package appguard.runtime.core

import android.app.Activity

object ActivityGuard {
    @JvmStatic
    fun install(activity: Activity) {}
}
