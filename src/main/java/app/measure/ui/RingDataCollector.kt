package app.measure.ui

import Ec.L_2
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends while the flow emits, passing each value to L_2.
 */
class RingDataCollector(val activity: RingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dataRepository = activity.uiState!!

        dataRepository.ringTutorialPref.collect(L_2(4, activity))
    }
}
