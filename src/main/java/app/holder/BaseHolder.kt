/*
 * Static helpers for one DataStore preference key: save writes a value in a suspending edit, and
 * observe maps the store's stream to that key's current value or a fallback.
 */
package app.holder

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.IOException
import java.io.Serializable

abstract class BaseHolder {
    companion object {

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        suspend fun save(store: DataStore<Preferences>, key: Preferences.Key<*>, value: Any?) {
            // A null value throws NullPointerException inside the edit, so nothing is saved; the
            // cast lets any key accept the value unchecked.
            store.edit { preferences -> preferences[key as Preferences.Key<Any>] = value!! }
        }

        @JvmStatic
        fun observe(store: DataStore<Preferences>, key: Preferences.Key<*>, fallback: Serializable?): Flow<Any?> {
            val data: Flow<Preferences> = store.data
            // A store that can't be read counts as empty, so the fallback is seen.
            val stream = data.catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            // A missing key yields the fallback, so each snapshot emits either the stored value or
            // the fallback.
            return stream.map { preferences -> preferences[key] ?: fallback }
        }
    }
}
