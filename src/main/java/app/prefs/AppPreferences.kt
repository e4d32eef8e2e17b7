package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.holder.BaseHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The app's one repository of settings and flags, kept in its preferences DataStore (also named
 * DataRepository by its callers). Reads fall back to each setting's default; writes go through
 * BaseHolder's DataStore helpers.
 */
class AppPreferences(val dataStore: DataStore<Preferences>) {

    val issueDate: Flow<String> = BaseHolder.observe(dataStore, issueDateKey, "").map { it as String }

    val premiumPref: Flow<Boolean> = BaseHolder.observe(dataStore, premiumKey, false).map { it as Boolean }

    val ringTutorialPref: Flow<Boolean> =
        BaseHolder.observe(dataStore, ringTutorialKey, false).map { it as Boolean }

    /** The key of the tutorial still to be shown: the ring sizer's until its guide is dismissed. */
    val tutorialKeyPref: Flow<Preferences.Key<Boolean>?> = ringTutorialPref.map { seen -> if (seen) null else ringTutorialKey }

    suspend fun setPremium(value: Boolean) {
        BaseHolder.save(dataStore, premiumKey, value)
    }

    suspend fun setInfluencer(value: Boolean) {
        BaseHolder.save(dataStore, influencerKey, value)
    }

    companion object {
        val issueDateKey = stringPreferencesKey("issue_date")
        val premiumKey = booleanPreferencesKey("is_premium")
        val influencerKey = booleanPreferencesKey("influencer")
        val ringTutorialKey = booleanPreferencesKey("ring_tutorial_shown")
    }
}
