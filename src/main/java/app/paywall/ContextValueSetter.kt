/*
 * A suspend function object that, each time it is invoked on MutablePreferences, stores the same
 * fixed value under the same fixed key.
 */
package app.paywall

import app.prefs.MutablePreferences
import app.prefs.PreferenceKey

class ContextValueSetter(
    private val preferenceKey: PreferenceKey<Any>,
    private val value: Any
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences.putValue(preferenceKey, value)
    }
}
