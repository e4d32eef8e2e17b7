/*
 * Serves saved state in one of two ways picked by kind: the registry constructor registers itself
 * and writes its set of class names on each save, while the g_2 constructor calls l() and returns
 * a Bundle this code leaves empty.
 */
package app.state

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry
import java.util.ArrayList
import java.util.LinkedHashSet
import n.g_2

class SavedStateRestarter private constructor(
    val kind: Int,
    val target: Any,
) : SavedStateRegistry.SavedStateProvider {
    constructor(registry: SavedStateRegistry) : this(
        kind = 0,
        target = LinkedHashSet<String>(),
    ) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    constructor(owner: g_2) : this(kind = 1, target = owner)

    override fun saveState(): Bundle {
        return when (kind) {
            0 -> Bundle().apply {
                // The names are copied into an ArrayList because putStringArrayList takes one;
                // LinkedHashSet keeps insertion order without duplicates.
                putStringArrayList("classes_to_restore", ArrayList(target as LinkedHashSet<String>))
            }
            else -> Bundle().apply {
                (target as g_2).l()
            }
        }
    }
}
