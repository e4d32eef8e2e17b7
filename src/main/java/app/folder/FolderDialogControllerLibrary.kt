/*
 * Reads cached settings JSON, parses it, and decides from an appSettingsBehavior flag and the
 * parsed c field whether to hand the settings back. settingsCache supplies the JSON,
 * settingsParser turns it into settings, and logSettings writes the raw JSON. settingsReference
 * holds the current settings for getSettings. Every failure path ends in null rather than an
 * exception.
 */
package app.folder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.data.ProjectEntity
import app.databinding.SheetCreateFolderBinding
import app.databinding.CacheKey
import app.export.ProjectViewModel
import app.paywall.AnalyticsLogger
import app.util.HashUtils
import app.util.StringBuilderHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * Hosts the create-folder and project-options bottom sheets and loads cached settings.
 * settingsCache, settingsParser and settingsReference are lateinit, so they must be assigned
 * before the settings methods run.
 */
// Library code (Crashlytics' settings cache) that shared FolderDialogController.kt with the app's
// sheets; no job reaches it.
class FolderDialogControllerLibrary {
    lateinit var settingsCache: i2.a_2
    lateinit var settingsParser: k9.c_2
    lateinit var settingsReference: AtomicReference<w8.a_2>
    /**
     * Throws UninitializedPropertyAccessException if settingsReference was never assigned;
     * otherwise returns its current value, which may be null.
     */
    fun getSettings(): w8.a_2? {
        return settingsReference.get()
    }
    /**
     * The message is always built, but it is written only when DEBUG (level 3) logging is enabled
     * for the tag.
     */
    fun logSettings(message: String, settings: JSONObject) {
        // The text is the message followed by the whole JSON, so a large cache produces a long
        // debug line.
        val output: String = (HashUtils.newBuilder(message)
            .append(settings.toString()))
            .toString()
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", output, null)
        }
    }
    /**
     * Returns null when the cache is skipped, empty or expired, or when reading or parsing throws.
     */
    fun loadCachedSettings(appSettingsBehavior: Int): w8.a_2? {
        return try {
            // When isSame(2, appSettingsBehavior) holds, the cache is not read at all.
            if (!StringBuilderHelper.isSame(2, appSettingsBehavior)) {
                // A null result means nothing is cached; it is logged at debug level, and the
                // method returns null.
                val cachedSettingsJson: JSONObject? = settingsCache.C()
                if (cachedSettingsJson != null) {
                    val settings: w8.a_2 =
                        settingsParser.s(cachedSettingsJson)
                    // Logged only after parsing succeeds. JSON that fails to parse is never logged
                    // here; its exception goes to the outer catch.
                    logSettings("Loaded cached settings: ", cachedSettingsJson)
                    // Read once, after parsing, and compared with c below. Example: with a
                    // behavior for which neither isSame check holds, a c one millisecond before
                    // now gives null, while a c equal to now returns the settings.
                    val currentTimeMillis = System.currentTimeMillis()
                    // With behavior 3 the c comparison is skipped, so expired settings are still
                    // returned. Otherwise a c earlier than now falls through to null.
                    if (!StringBuilderHelper.isSame(3, appSettingsBehavior) && settings.c < currentTimeMillis) {
                        // Level 2 is Log.VERBOSE, so the expiry note shows only when verbose
                        // logging is on for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", "Cached settings have expired.", null)
                        }
                    } else {
                        // The settings are returned even if logging fails
                        try {
                            // A failure while logging is caught here on its own, so the parsed
                            // settings are still returned.
                            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                                Log.v("FirebaseCrashlytics", "Returning cached settings.", null)
                            }
                        } catch (e: Exception) {
                            Log.e(
                                "FirebaseCrashlytics",
                                "Failed to get cached settings",
                                e
                            )
                        }
                        return settings
                    }
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "No cached settings data found.", null)
                    }
                }
                // This is the value of the try for both the expired path and the no-cache path, so
                // both fall through to null.
                null
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception from reading or parsing the cache ends in null instead of propagating.
            Log.e(
                "FirebaseCrashlytics",
                "Failed to get cached settings",
                e
            )
            null
        }
    }
}
