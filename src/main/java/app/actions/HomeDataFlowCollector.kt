package app.actions

import collectors.StoredFlagCollector
import com.mineto.belrilia.ui.HomeActivity

class HomeDataFlowCollector(

    private val activity: HomeActivity
) {

    suspend fun run() {

        // Suspends as long as firstOpenPref keeps emitting, passing each value to StoredFlagCollector.
        activity.appPreferences!!.firstOpenPref.collect(
            StoredFlagCollector(6, activity)
        )
    }
}
