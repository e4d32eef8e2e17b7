package app.measure.ui

import collectors.StoredFlagCollector
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends while the flow emits, passing each value to StoredFlagCollector.
 */
class RingDataCollector(val activity: RingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dataRepository = activity.uiState!!

        dataRepository.ringTutorialPref.collect(StoredFlagCollector(4, activity))
    }
}
