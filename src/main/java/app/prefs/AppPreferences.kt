/*
 * Every setting is read as a cold Flow over dataStore.data: each collector gets the stored value,
 * or the setting's default, mapped to its app type, and after that only real changes. Writers are
 * suspend functions that store one key at a time, so no write ties two settings together. The key
 * names in the companion are what sits on disk. Per-project entries such as the plan map and the
 * share id build their key from the project id on every call, so readers and writers must pass the
 * same id; a null id gives a key like direction_map_null.
 */
package app.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.holder.BaseHolder
import app.placement.MeasureController
import app.ui.LengthUnit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.measure.shapes.PlanPart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.io.Serializable
import modes.CaptureMode

/**
 * The app's one repository of settings and flags, kept in its preferences DataStore (also named
 * DataRepository by its callers). Reads fall back to each setting's default; writes go through
 * BaseHolder's DataStore helpers.
 */
class AppPreferences(val dataStore: DataStore<Preferences>) {

    /** One setting as it changes: a write to another setting does not emit it again. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Serializable> read(key: Preferences.Key<T>, fallback: T): Flow<T> =
        BaseHolder.observe(dataStore, key, fallback).map { it as T }.distinctUntilChanged()

    /**
     * Empty until an issue date has been stored; the three myLens aliases below return this same
     * flow.
     */
    val issueDate: Flow<String> = read(issueDateKey, "")

    /**
     * False until setPremium(true) has been stored.
     */
    val premiumPref: Flow<Boolean> = read(premiumKey, false)

    val influencerPref: Flow<Boolean> = read(influencerKey, false)

    /** The unit lengths are shown in, stored as its ordinal; inches until one is chosen. */
    val lengthUnitPref: Flow<LengthUnit> = read(lengthUnitKey, 1).map { LengthUnit.entries[it] }

    /** The settings' refresh interval in milliseconds. */
    val refreshIntervalPref: Flow<Long> = read(refreshIntervalKey, 30000L)

    val ringTutorialPref: Flow<Boolean> = read(ringTutorialKey, false)

    /** The key of the tutorial still to be shown: the ring sizer's until its guide is dismissed. */
    val tutorialKeyPref: Flow<Preferences.Key<Boolean>?> = ringTutorialPref.map { seen -> if (seen) null else ringTutorialKey }

    /**
     * Defaults to true, so a fresh install reads as a first open until false is written under
     * firstOpenKey.
     */
    val firstOpenPref: Flow<Boolean> = read(firstOpenKey, true)

    /** Whether the intro has been gone through (the splash's isEnabled): set by the intro and onboarding screens. */
    val activePref: Flow<Boolean> = read(activeKey, false)

    /** Whether the user declined the notification prompt. */
    val skipPref: Flow<Boolean> = read(skipKey, false)

    val modePref: Flow<String> = read(modePrefKey, "")

    /**
     * Reads 0L while no project id has been stored.
     */
    val projectIdPref: Flow<Long> = read(projectIdKey, 0L)

    /**
     * Empty until set; writePermissionAndroid13 is one value stored here.
     */
    val filesToReadPref: Flow<String> = read(filesToReadKey, "")

    /** Whether the measure screen's tutorial is still to be gone through. */
    val tutorialPendingPref: Flow<Boolean> = read(notificationSettingsKey, true)

    /** The mode the measure screen opens in (stored by its ordinal); Line before any. */
    val captureModePref: Flow<CaptureMode> = read(modeKey, CaptureMode.LINE.ordinal).map { CaptureMode.orderedValues.getOrElse(it) { CaptureMode.LINE } }

    /** The modes whose hint and tutorial the user has seen. */
    val tiltPref: Flow<Set<String>> = dataStore.data.map { it[tiltKey] ?: emptySet() }.distinctUntilChanged()

    /** Keeps the project's plan (as seen from above) for the project screen to show. */
    suspend fun saveDirectionMap(controller: MeasureController, projectId: Long) {
        // Only the TOP view is computed and stored, so getDirectionFlow returns null for any other
        // direction of this project.
        val parts = controller.buildPlanParts(ViewingDirection.TOP)
        // The JSON is a one-entry map from the direction's name to its parts, e.g. {"TOP": [...]},
        // and each save replaces the whole value under the project's key.
        BaseHolder.save(dataStore, directionMapKey(projectId), Gson().toJson(mapOf(ViewingDirection.TOP.name to parts)))
    }

    /** The plan parts of the project's shapes as seen from [direction], saved by the measure screen; null before any. */
    fun getDirectionFlow(direction: ViewingDirection, projectId: Long?): Flow<List<PlanPart>?> =
        read(directionMapKey(projectId), "").map { json ->
            if (json.isEmpty()) null
            else Gson().fromJson<Map<String, List<PlanPart>>>(json, object : TypeToken<Map<String, List<PlanPart>>>() {}.type)[direction.name]
        }

    /** The id of the project's shared copy, once its link was made (SmartRulerNameTask). */
    fun getShareIdFlow(projectId: Long?): Flow<String?> =
        read(stringPreferencesKey("smart_ruler" + projectId), "").map { it.ifEmpty { null } }

    /** The licence (issue) date under the names its other readers use. */
    val myLens: Flow<String> get() = issueDate

    val myLensState: Flow<String> get() = issueDate

    val myLens_history: Flow<String> get() = issueDate

    /**
     * The badge counter reads 0 until mainKey is written; each distinct stored Int becomes a new
     * MainState.
     */
    val mainState: Flow<MainState> = read(mainKey, 0).map { MainState(it) }

    /** The store itself, as the tasks hand it back to [updateState]. */
    val payload: DataStore<Preferences> get() = dataStore

    /** Every setting at once, read again after each change. */
    fun getSettingsFlow(): Flow<Preferences> = dataStore.data

    /**
     * Writes to the store passed in, which need not be this instance's dataStore; callers hand
     * back payload, which is that same store.
     */
    suspend fun <T> updateState(payload: DataStore<Preferences>, key: Preferences.Key<T>, value: T) {
        BaseHolder.save(payload, key, value)
    }

    /**
     * Writes any Boolean key, including the private ones that callers get through the companion
     * getters.
     */
    suspend fun updateFlag(key: Preferences.Key<Boolean>, value: Boolean) {
        BaseHolder.save(dataStore, key, value)
    }

    suspend fun setPremium(value: Boolean) {
        BaseHolder.save(dataStore, premiumKey, value)
    }

    suspend fun setActive(value: Boolean) {
        BaseHolder.save(dataStore, activeKey, value)
    }

    suspend fun setInfluencer(value: Boolean) {
        BaseHolder.save(dataStore, influencerKey, value)
    }

    /** The counter behind the new-items badge. */
    data class MainState(val main: Int)

    /**
     * These names are the stored identities: renaming a string orphans the value already saved
     * under the old name, and two keys sharing a name would read and overwrite one value.
     */
    companion object {
        val issueDateKey = stringPreferencesKey("issue_date")
        val premiumKey = booleanPreferencesKey("is_premium")
        val influencerKey = booleanPreferencesKey("influencer")
        val lengthUnitKey = intPreferencesKey("length_unit")
        val refreshIntervalKey = longPreferencesKey("refresh_interval")
        val ringTutorialKey = booleanPreferencesKey("ring_tutorial_shown")
        val whatsNewShownKey = booleanPreferencesKey("whats_new_shown")
        val firstOpenKey = booleanPreferencesKey("first_open")
        val activeKey = booleanPreferencesKey("intro_done")
        val skipKey = booleanPreferencesKey("skip_notification")
        val modePrefKey = stringPreferencesKey("mode")
        val projectIdKey = longPreferencesKey("project_id")
        val filesToReadKey = stringPreferencesKey("files_to_read")
        val mainKey = intPreferencesKey("main")
        val newFlag = booleanPreferencesKey("new_flag")
        val reviewCountKey = intPreferencesKey("review_count")
        /**
         * Holds mode names as a string set; tiltPref reads an empty set until one is added.
         */
        val tiltKey = stringSetPreferencesKey("tilt")
        /**
         * Private keys are handed out only through the getters below, so code outside this class
         * writes them through updateFlag or updateState.
         */
        private val modeKey = intPreferencesKey("capture_mode")
        private val settingsAnimKey = booleanPreferencesKey("settings_anim")
        private val claimSystemKey = booleanPreferencesKey("claim_system")
        /**
         * Read by tutorialPendingPref, so writing false under getNotificationSettingsKey() marks
         * the measure tutorial as done.
         */
        private val notificationSettingsKey = booleanPreferencesKey("notification_settings")
        private val unitSettingsKey = booleanPreferencesKey("unit_settings")

        /** The files-to-read value that lets Android 13's media permission read up to three. */
        const val writePermissionAndroid13 = "write_permission_android_13"

        /** Where a project's plan is kept: its parts per viewing direction, as JSON. */
        fun directionMapKey(projectId: Long?) = stringPreferencesKey("direction_map_" + projectId)

        fun getModeKey() = modeKey
        fun getSettingsAnimKey() = settingsAnimKey
        fun getClaimSystemKey() = claimSystemKey
        fun getNotificationSettingsKey() = notificationSettingsKey
        fun getUnitSettingsKey() = unitSettingsKey
    }
}
