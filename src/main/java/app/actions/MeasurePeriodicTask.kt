/*
 * Loops until its coroutine is cancelled, running MeasureCounterUpdate on the main thread every 2
 * seconds. The cancellable delay is the only way out.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class MeasurePeriodicTask(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        while (true) {

            delay(2000)

            withContext(Dispatchers.Main) {

                MeasureCounterUpdate(activity).run()
            }
        }
    }
}
