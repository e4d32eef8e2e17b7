/*
 * Sets an activity's preferences field from the singleton graph once its context is available, and
 * kind picks which field that is.
 */
package app.injection

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import com.mineto.belrilia.tools.RingActivity
import com.mineto.belrilia.ui.HomeActivity
import dagger.hilt.EntryPoints

/**
 * Injects an activity's fields from the app's graph once its context is available, as Hilt's
 * generated activity bases do; [kind] picks the activity.
 */
class ActivityInjector(private val activity: Any, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        val singleton = EntryPoints.get(context.applicationContext, SingletonEntryPoint::class.java) as SingletonCImpl
        // The cast requires the switching provider to hand back AppPreferences.
        val repository = singleton.switchingProvider.get() as AppPreferences
        // The repository is looked up before this check, but kinds other than 3 and 8 inject
        // nothing.
        when (kind) {
            3 -> (activity as RingActivity).uiState = repository
            8 -> (activity as HomeActivity).appPreferences = repository
        }
    }
}
