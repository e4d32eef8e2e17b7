/*
 * While enabled, records each receiver passed with a crash, and, only when ShieldState is also
 * enabled, passes the crash to FontFileMapper and sends a FensaTix report.
 */
package app.fensatix

import java.util.Collections
import java.util.WeakHashMap
import app.crashsource.ReportSource
import app.shield.ShieldState
import app.analysis.FontFileMapper
import app.crashdata.ReportBuilder

object ReportedCrashTracker {
    /**
     * Weak keys let tracked receivers be garbage collected, after which isTracked returns false
     * for them.
     */
    val trackedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    var enabled: Boolean = false

    fun reportCrash(crash: Throwable, receiver: Any) {
        if (!enabled) return
        trackedObjects.add(receiver)
        if (!ShieldState.isEnabled()) return
        FontFileMapper.report(crash)
        ReportBuilder.create(crash, ReportSource.FensaTix).send()
    }

    fun isTracked(receiver: Any): Boolean = trackedObjects.contains(receiver)
}
