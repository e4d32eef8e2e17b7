/*
 * Runs update at most once per 300 ms, and drops rather than defers the calls in between.
 */
package timing

/** A shape's update and when it last ran, so that a point's moves rebuild it at most every 300 ms. */
class Throttle(val update: Runnable) {
    var lastRunMillis = 0L

    fun runIfDue() {
        val now = System.currentTimeMillis()
        // Starting from 0, the first call runs; after a run at 1000, a call at 1200 is skipped and
        // one at 1301 runs.
        if (now - lastRunMillis > 300L) {
            update.run()
            lastRunMillis = now
        }
    }
}
