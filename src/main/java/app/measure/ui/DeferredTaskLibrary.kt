/*
 * Wraps a deferred persistence call in a Runnable. The only constructor stores a target, a
 * payload, a message string and a flag and sets kind to 1. run() logs at debug level, then passes
 * the payload, string and flag to the target's b field cast to a_2.
 */
package app.measure.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.mineto.belrilia.tools.CompassActivity
import r8.K0_2
import u8.a_2
import u8.c_2

/**
 * One Runnable that does two unrelated jobs. Each constructor fixes kind, and run() casts target,
 * payload and extra back to the types that constructor accepted.
 */
class DeferredTaskLibrary : Runnable {
    val kind: Int // Selects the task run() performs (0 = compass view toggle, 1 = non-fatal event persistence)
    val flag: Boolean
    val target: Any
    val payload: Any
    val extra: Any

    constructor(target: c_2, payload: K0_2, extra: String, flag: Boolean) {
        this.kind = 1
        this.target = target
        this.payload = payload
        this.extra = extra
        this.flag = flag
    }

    override fun run() {
        // Every kind reaches the single else branch, so kind does not change what run() does.
        when (kind) {
            else -> {
                val reportTarget = target as c_2
                // 3 is the debug level, so this message is written only when debug logging is
                // enabled for this tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null)
                }
                (reportTarget.b as a_2).d(payload as K0_2, extra as String, flag)
            }
        }
    }
}
