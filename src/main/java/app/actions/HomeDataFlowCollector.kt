package app.actions

import Ec.L_2
import com.mineto.belrilia.ui.HomeActivity

class HomeDataFlowCollector(

    private val activity: HomeActivity
) {

    suspend fun run() {

        // Suspends as long as firstOpenPref keeps emitting, passing each value to L_2.
        activity.appPreferences!!.firstOpenPref.collect(
            L_2(6, activity)
        )
    }
}
