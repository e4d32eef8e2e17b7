package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's settings and flags, kept in its preferences DataStore. */
class AppPreferences(val dataStore: DataStore<Preferences>) {

    val issueDate: Flow<String> = dataStore.data.map { it[issueDateKey] ?: "" }

    suspend fun setInfluencer(value: Boolean) {
        dataStore.edit { it[influencerKey] = value }
    }

    companion object {
        val issueDateKey = stringPreferencesKey("issue_date")
        val influencerKey = booleanPreferencesKey("influencer")
    }
}
