/*
 * Keeps one insertion-ordered or access-ordered map that two kinds of callers fill. write and
 * registerAll store typed values under string keys, boxing primitive arrays and rejecting other
 * types, and freeze turns the map into a WorkManager Data. dispatch instead groups Room migrations
 * by start version into TreeMaps keyed by end version.
 */
package app.migration

import android.util.Log
import androidx.room.migration.Migration
import androidx.work.Data
import app.tools.ToolsClickListener
import java.util.TreeMap
import kotlin.reflect.KClass

class MigrationStore(kind: Int) {

    /**
     * Kind 2 makes an access-ordered map, so get moves a key to the end of iteration; unknown
     * kinds set the initial capacity to (8 / 0.75 + 1).toInt() = 11.
     */
    val entries: LinkedHashMap<Any?, Any?> = when (kind) {
        1 -> LinkedHashMap()
        2 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        3 -> LinkedHashMap<Any?, Any?>()
        else -> LinkedHashMap<Any?, Any?>((8 / 0.75f + 1.0f).toInt())
    }

    /**
     * The unchecked cast assumes every key is a String; the Data is passed to validate and then
     * returned.
     */
    @Suppress("UNCHECKED_CAST")
    fun freeze(): Data = Data(entries as Map<String, *>).also { ToolsClickListener.validate(it) }

    /**
     * Types are checked by exact class, so a Short, or an Array<Any> holding strings, is rejected.
     */
    fun write(value: Any?, key: String) {
        // Primitive arrays are stored boxed; any other type outside keptTypes is rejected.
        val stored = when (value) {
            null -> null
            is BooleanArray -> value.toTypedArray()
            is ByteArray -> value.toTypedArray()
            is IntArray -> value.toTypedArray()
            is LongArray -> value.toTypedArray()
            is FloatArray -> value.toTypedArray()
            is DoubleArray -> value.toTypedArray()
            else -> if (value::class in keptTypes) {
                value
            } else {
                throw IllegalArgumentException("Key $key has invalid type ${value::class}")
            }
        }

        entries[key] = stored
    }

    /**
     * A rejected value throws midway, leaving the earlier entries of the unordered HashMap already
     * written.
     */
    fun registerAll(values: HashMap<String, Any?>) {
        for ((key, value) in values) {
            write(value, key)
        }
    }

    /**
     * Example: migrations 1→2, 1→3 and 2→3 give {1: {2, 3}, 2: {3}}, with end versions sorted
     * ascending.
     */
    fun dispatch(vararg migrations: Migration) {
        for (migration in migrations) {
            @Suppress("UNCHECKED_CAST")
            val byEnd = entries.getOrPut(migration.startVersion) {
                TreeMap<Any, Any>()
            } as TreeMap<Any, Any>

            if (byEnd.containsKey(migration.endVersion)) {
                // A second migration with the same start and end replaces the first after this
                // warning.
                Log.w("ROOM", "Overriding migration " + byEnd[migration.endVersion] + " with " + migration)
            }

            byEnd[migration.endVersion] = migration
        }
    }

    companion object {
        private val keptTypes: List<KClass<*>> = listOf(
            Boolean::class,
            Byte::class,
            Int::class,
            Long::class,
            Float::class,
            Double::class,
            String::class,
            Array<Boolean>::class,
            Array<Byte>::class,
            Array<Int>::class,
            Array<Long>::class,
            Array<Float>::class,
            Array<Double>::class,
            Array<String>::class
        )
    }
}
