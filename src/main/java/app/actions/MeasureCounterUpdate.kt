/*
 * Advances the activity's selectedIndex in a cycle, then constructs a ScrollToLastCoroutine for
 * the activity on the main thread.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeasureCounterUpdate(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        // Wrapping before the increment keeps the index in 1..4: 3 becomes 4, and 4 becomes 0 and
        // then 1.
        if (activity.selectedIndex == 4) {

            activity.selectedIndex = 0
        }

        activity.selectedIndex++

        withContext(Dispatchers.Main) {

            ScrollToLastCoroutine(activity)
        }
    }
}
