/*
 * Holds two view lookups that return null on a mismatch: the parent only if it is a View, and a
 * tag only if it holds a SavedStateRegistryOwner.
 */
package app.state

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import com.mineto.belrilia.R

object ViewFinder {
    val parentFinder: (View) -> View? = { view ->
        view.parent?.let { it as? View }
    }

    val tagFinder: (View) -> SavedStateRegistryOwner? = { view ->
        view.getTag(R.id.consumed_dispatch_marker) as? SavedStateRegistryOwner
    }
}
