// The barcode writer and SDK helpers that shared OneDimensionalBarcodeWriter.kt with the app's
// helpers: library code that no job reaches, kept out of the build (build/not-yet-built.txt).
package app.ruler.core

import app.paywall.AnalyticsLogger
import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.telephony.TelephonyManager
import android.util.Size
import androidx.compose.foundation.lazy.layout.a_2
import androidx.compose.ui.Modifier
import angles.AngleRange
import animation.ScaleAnimation
import barcode.BarcodeWriter
import barcode.EncodeHintType
import binding.DialogBinding
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.T_2
import com.google.ar.sceneform.rendering.Vertex
import com.google.ar.sceneform.rendering.e0_2
import com.google.ar.sceneform.rendering.f0_2
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.utils.Vector2
import content.ItemContentFactory
import descriptors.ClassSerialDescriptorBuilder
import descriptors.SerialDescriptor
import descriptors.SerialDescriptorImpl
import descriptors.StructureKind
import display.DisplayScale
import display.FallbackFontScale
import duration.DurationMath
import duration.DurationUnit
import fontscale.FontScaleProviders
import gesture.ClickGesture
import gesture.PackedFloat
import grouping.BarcodeGroup
import interpolation.Interpolation
import intro.IntroViewHolder
import items.LazyLayoutItems
import lambdas.ComposableLambdas
import lazycore.LazyLayoutCore
import lazylayout.FontBuilderConfig
import lazylayout.RenderLazyLayoutBlock
import lists.ListFactory
import matrix.BitMatrix
import mutation.MutationPriority
import org.json.JSONObject
import permission.Permissions
import registry.RegistryEntry
import runtime.ComposeRuntime
import runtime.Composer
import runtime.ComposerImpl
import scaling.ScaleAnimationBlock
import sheet.MeasureSheetFragment
import uv.UvCoord
import vector.Vector3
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.io.Serializable
import java.util.EnumMap
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

/**
 * Renders one-dimensional (linear) barcodes from text contents.
 */
abstract class OneDimensionalBarcodeWriterLibrary : BarcodeWriter {

    /**
     * Margin, in pattern modules, used when the hints carry no MARGIN entry; subclasses may
     * override it.
     */
    open fun getDefaultMargin(): Int {
        return 10
    }

    override fun encode(contents: String, format: Int, hints: EnumMap<EncodeHintType, *>): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }

        // Fixed minimal output size.
        val width = 200
        val height = 200

        val defaultMargin = getDefaultMargin()
        val margin: Int
        if (hints.containsKey(EncodeHintType.MARGIN)) {
            // The hint's value is read through toString, so an Integer 5 or the String "5" both
            // give 5; anything that is not a decimal integer makes toInt throw
            // NumberFormatException.
            margin = hints[EncodeHintType.MARGIN]!!.toString().toInt()
        } else {
            margin = defaultMargin
        }

        // The subclass supplies one Boolean per module, and only the true modules are painted into
        // the matrix.
        val code: BooleanArray = encodePattern(contents)
        return renderResult(code, width, height, margin)
    }

    /**
     * @param contents The text to make into a barcode pattern.
     * @return A boolean array that represents the pattern of black and white stripes
     *         that form the barcode.
     */
    abstract fun encodePattern(contents: String): BooleanArray

    /**
     * Scales the pattern into a matrix at least width by height, giving each module the same whole
     * number of columns and centring the result. Example: 40 modules with margin 10 give fullWidth
     * 50, outputWidth max(200, 50) = 200, multiple 200 / 50 = 4 and leftPadding (200 - 160) / 2 =
     * 20, so the modules fill columns 20 to 179.
     */
    private fun renderResult(code: BooleanArray, width: Int, height: Int, sidesMargin: Int): BitMatrix {
        val inputWidth: Int = code.size
        // Add quiet zone on both sides.
        val fullWidth = inputWidth + sidesMargin
        val outputWidth: Int = maxOf(width, fullWidth)
        val outputHeight: Int = maxOf(1, height)
        // Integer division: 95 modules with margin 10 give fullWidth 105, multiple 1 and
        // leftPadding (200 - 95) / 2 = 52. A pattern wider than width makes outputWidth equal
        // fullWidth and multiple 1.
        val multiple = outputWidth / fullWidth
        val leftPadding = (outputWidth - (inputWidth * multiple)) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var inputX = 0
        var outputX = leftPadding
        while (inputX < inputWidth) {
            if (code[inputX]) {
                // Each true module becomes a band multiple columns wide, starting at outputX and
                // running the full height.
                output.setRegion(outputX, 0, multiple, outputHeight)
            }
            inputX++
            outputX += multiple
        }
        return output
    }

    companion object {
        fun isEnabled(): Boolean {
            return FeatureFlags.enabled
        }

        /**
         * Parses a long value; an all-digit value with more than 16 digits that does not fit
         * is clamped to [Long.MIN_VALUE] or [Long.MAX_VALUE] by its sign.
         */
        fun parseLong(value: String): Long {
            val length = value.length
            val start = if (length > 0 && "+-".contains(value[0])) 1 else 0

            // only require range check when we cannot be sure of correctness, i.e. more than 16 digits
            if (length - start > 16) {
                for (i in start..value.lastIndex) {
                    val c = value[i]
                    // '0' to '9' are the chars below ':'. Any other char, such as a second sign or
                    // a dot, leaves the value to toLong, which parses it or throws
                    // NumberFormatException.
                    if ('0' > c || c >= ':') {
                        return (if (value.startsWith("+")) value.drop(1) else value).toLong()
                    }
                }
                // all-digit string
                return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
            }

            // A leading + is removed before toLong; an empty string reaches toLong and throws
            // NumberFormatException.
            return (if (value.startsWith("+")) value.drop(1) else value).toLong()
        }

        // Adds the groups named in dependsOn to finalGroup, or builds a group from them when finalGroup is null.
        fun mergeGroups(finalGroup: BarcodeGroup?, dependsOn: Array<String>?, groupMap: Map<String, BarcodeGroup>): BarcodeGroup? {

            // No group and no names give null; one name gives that group from groupMap as it is;
            // several names give a new group holding each in order; with a group, the named groups
            // are appended to it and that same object is returned. Example: null and ["a", "b"]
            // give a new group of groupMap["a"] then groupMap["b"]. A name missing from groupMap
            // passes null to add.
            var group = finalGroup
            // A null group with an empty dependsOn matches neither size test and also falls
            // through to return null.
            if (group == null && dependsOn == null) {
                return null
            } else if (group == null) {
                // a single dependency is returned as is
                if (dependsOn!!.size == 1) {
                    return groupMap[dependsOn[0]]
                }

                // combine previous groups
                if (dependsOn.size > 1) {
                    group = BarcodeGroup()
                    for (dep in dependsOn) {
                        group.add(groupMap[dep])
                    }
                    return group
                }
            } else {
                // The caller's group is changed in place; with an empty dependsOn it comes back
                // untouched.
                if (dependsOn != null && dependsOn.size == 1) {
                    val it = groupMap[dependsOn[0]]
                    group.add(it)
                    return group
                } else if (dependsOn != null && dependsOn.size > 1) {
                    // Merge all dependencies into the current group
                    for (dep in dependsOn) {
                        val it = groupMap[dep]
                        group.add(it)
                    }
                }
            }
            return group
        }

        /**
         * Encodes [value] whole units of the specified [unit] as a duration value.
         */
        fun durationOfInt(value: Int, unit: DurationUnit): Long {
            // Units comparing at most SECONDS go straight to nanoseconds. Even Int.MAX_VALUE
            // seconds is about 2.1e18 ns, below MAX_NANOS of about 4.6e18, so no range check is
            // needed. Larger units take durationOfLong's check.
            return when {
                unit <= DurationUnit.SECONDS -> {
                    encodeDurationValue(SerialKind.convertDurationUnit(value.toLong(), unit, DurationUnit.NANOSECONDS))
                }
                else -> durationOfLong(value.toLong(), unit)
            }
        }


        /**
         * MAX_NANOS is 4611686018426 times 1,000,000 plus 999,999, which matches the bound
         * encodeMillisDuration uses, so any millisecond count within that bound converts to
         * nanoseconds inside this range.
         */
        private const val MAX_NANOS = 4611686018426999999L
        /**
         * MAX_MILLIS is Long.MAX_VALUE shr 1, the largest value that survives
         * encodeDurationOverflow's shift left by one and its added tag bit without overflow.
         */
        internal const val MAX_MILLIS = 4611686018427387903L

        /**
         * Encodes [value] whole units of the specified [unit] as a duration value,
         * falling back to millisecond precision when the value does not fit in nanoseconds.
         */
        fun durationOfLong(value: Long, unit: DurationUnit): Long {
            // The largest count of this unit that still fits within MAX_NANOS; for SECONDS it is
            // about 4.6 billion.
            val maxNsInUnit = SerialKind.convertDurationUnit(MAX_NANOS, DurationUnit.NANOSECONDS, unit)
            // Inside ±maxNsInUnit the value is stored as nanoseconds with tag bit 0. Outside it,
            // TimeUnit.convert turns the value into milliseconds and saturates at Long.MIN_VALUE
            // or Long.MAX_VALUE on overflow. The clamp then keeps the count within ±MAX_MILLIS
            // before it is tagged as milliseconds.
            return when (value) {
                in -maxNsInUnit..maxNsInUnit -> {
                    // this doesn't lose precision
                    encodeDurationValue(SerialKind.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS))
                }
                else -> {
                    // this loses precision
                    encodeDurationOverflow(
                        DurationUnit.MILLISECONDS.timeUnit.convert(value, unit.timeUnit).coerceIn(-MAX_MILLIS, MAX_MILLIS)
                    )
                }
            }
        }

        /**
         * Converts [l], read as an unsigned 64-bit value, to a [Double].
         */
        fun toApproxDouble(l: Long): Double {
            // The unsigned top 53 bits convert to a Double exactly and are scaled back by 2048,
            // then the low 11 bits are added. Negative Longs therefore read as large unsigned
            // values: -1 gives about 1.8446744073709552E19.
            return (l ushr 11).toDouble() * 2048 + (l and 0x7ffL)
        }

        fun createDisplayScale(context: Context): DisplayScale {
            val fontScale = context.resources.configuration.fontScale
            return DisplayScale(
                context.resources.displayMetrics.density,
                fontScale,
                FontScaleProviders.forScale(fontScale) ?: FallbackFontScale(fontScale),
            )
        }

        fun renderLazyLayout(
            items: LazyLayoutItems,
            modifier: Modifier,
            fragment: MeasureSheetFragment,
            contentFactory: ItemContentFactory,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(2002163445)
            // Each argument contributes one of two bits, the higher one when it changed: items 0x4
            // or 0x2, modifier 0x20 or 0x10, fragment 0x100 or 0x80, contentFactory 0x800 or
            // 0x400. These are merged with the caller's changed bits.
            val dirty = (if (composerImpl.changedInstance(items)) 0x4 else 0x2) or changed or
                    (if (composerImpl.changed(modifier)) 0x20 else 0x10) or
                    (if (composerImpl.changed(fragment)) 0x100 else 0x80) or
                    (if (composerImpl.changedInstance(contentFactory)) 0x800 else 0x400)
            // Mask 0x493 covers each argument's unchanged bit plus bit 0x1. The body is skipped
            // only when all four unchanged bits are set, 0x1 is clear and the composer is
            // skipping.
            if (dirty and 0x493 == 0x492 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                // The provider from rememberItemProvider goes, together with fragment, modifier
                // and contentFactory, into the lambda that LazyLayoutCore.Content runs.
                val currentItems = ComposeRuntime.rememberItemProvider(items, composerImpl)
                LazyLayoutCore.Content(
                    ComposableLambdas.compose(-1488997347, a_2(fragment, modifier, contentFactory, currentItems), composerImpl),
                    composerImpl,
                    0x6
                )
            }
            // When endRestartGroup returns a scope, its block is set to a RenderLazyLayoutBlock
            // holding this call's arguments and changed bits.
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = RenderLazyLayoutBlock(items, modifier, fragment, contentFactory, changed)
            }
        }

        /**
         * Parse a duration string in ISO format to duration.
         *
         * @throws IllegalArgumentException if the string does not have a valid ISO duration format.
         */
        fun parseIsoDuration(value: String): Long {
            // Accepts an optional sign, then P, then day components, then after T hours, minutes
            // and seconds. Example: for "PT1.5S", P is at 0 and T at 1 switches to time
            // components. The scan reads "1.5" up to S, the whole 1 goes through durationOfLong
            // and .5 becomes 500,000,000 ns, and the sum is the result.
            val length = value.length
            if (length == 0) throw IllegalArgumentException("The string is empty")

            val first = value[0]
            val start = if (first != '+' && first != '-') 0 else 1
            // Only a leading - negates, and the sign is applied once to the finished total at the
            // end.
            val isNegative = start > 0 && value.startsWith('-')
            if (length <= start) {
                throw IllegalArgumentException("No components")
            }

            if (value[start] != 'P') throw IllegalArgumentException()

            var index = start + 1
            // A bare "P" or "-P" has no components and is rejected.
            if (index == length) throw IllegalArgumentException()

            var lastUnit: DurationUnit? = null
            var count = 0L
            // Iso format consists of date part, and time part separated by 'T'
            var dateComponents = true

            while (index < length) {
                if (value[index] == 'T') {
                    // If there is time part, then it starts with 'T'
                    if (!dateComponents || ++index == length) throw IllegalArgumentException()
                    dateComponents = false
                    continue
                }

                // Parse the unit value(integer or real).
                var end = index
                while (end < value.length) {
                    val c = value[end]
                    // The number runs over digits, +, - and . so a signed or fractional value is
                    // taken whole; the first other char ends it and must be the unit.
                    if (('0' > c || c >= ':') && !"+-.".contains(c)) break
                    end++
                }

                val number = value.substring(index, end)
                if (number.isEmpty()) throw IllegalArgumentException()

                // Parse the unit
                val unitIndex = number.length + index
                if (unitIndex < 0 || unitIndex >= value.length) {
                    throw IllegalArgumentException("Missing unit for value $number")
                }
                val unitChar = value[unitIndex]
                index = unitIndex + 1
                // Before T only D is accepted, so "P1W" throws; after T only H, M or S are
                // accepted.
                val unit = if (dateComponents) {
                    if (unitChar != 'D') {
                        throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                    }
                    DurationUnit.DAYS
                } else when (unitChar) {
                    'H' -> DurationUnit.HOURS
                    'M' -> DurationUnit.MINUTES
                    'S' -> DurationUnit.SECONDS
                    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                }

                // Each unit must compare strictly below the one before it, so a repeated unit such
                // as "PT1H2H" throws.
                if (lastUnit != null && lastUnit <= unit) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }

                val dotIndex = number.indexOf('.')
                // Only seconds may carry a fraction, and only with a digit before the dot: "PT.5S"
                // gives dotIndex 0, so ".5" goes to parseLong, whose toLong throws.
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    val whole = DurationMath.plus(count, durationOfLong(parseLong(number.substring(0, dotIndex)), unit))
                    val fraction = number.substring(dotIndex).toDouble()
                    val nanos = SerialKind.convertDurationUnitToDouble(fraction, unit, DurationUnit.NANOSECONDS)
                    if (nanos.isNaN()) {
                        throw IllegalArgumentException("Duration value cannot be NaN.")
                    }
                    // Fractions whose nanoseconds fit within ±MAX_NANOS are encoded to the
                    // nanosecond; larger ones are recomputed as rounded milliseconds.
                    val roundedNanos = nanos.roundToLong()
                    count = DurationMath.plus(
                        whole,
                        if (roundedNanos in -MAX_NANOS..MAX_NANOS) {
                            encodeDurationValue(roundedNanos)
                        } else {
                            // loses precision
                            encodeMillisDuration(
                                SerialKind.convertDurationUnitToDouble(fraction, unit, DurationUnit.MILLISECONDS).roundToLong()
                            )
                        }
                    )
                } else {
                    // Other components go through parseLong, so a fraction on D, H or M makes
                    // toLong throw NumberFormatException, which is itself an
                    // IllegalArgumentException.
                    count = DurationMath.plus(count, durationOfLong(parseLong(number), unit))
                }

                lastUnit = unit
            }
            if (isNegative) {
                // The value sits above the low tag bit. shr 1 extracts it, negation and shl 1
                // rebuild it, and adding count's low bit keeps the nanosecond or millisecond tag:
                // a nanosecond count encoded as 2v becomes -2v.
                count = (-(count shr 1) shl 1) + (count.toInt() and 1)
            }
            return count
        }

        /**
         * Runs a ScaleAnimationBlock through holder.mutate at default priority and returns what
         * the block wrote into box. FloatRef starts at 0f, so 0f comes back if the block never
         * writes it.
         */
        suspend fun awaitScaledFloat(holder: IntroViewHolder, scale: Float, animationSpec: ScaleAnimation?): Float {
            val box = Ref.FloatRef()
            holder.mutate(MutationPriority.Default, ScaleAnimationBlock(scale, animationSpec, box, null))
            return box.element
        }

        /**
         * Fill [bits] starting at [offset] with the run lengths in [runs].
         * Colors alternate starting from [startWithSet].
         *
         * @return total number of modules filled
         */
        fun fillRuns(bits: BooleanArray, offset: Int, runs: IntArray, startWithSet: Boolean): Int {
            // Example: runs [2, 1] at offset 0 with startWithSet true set bits[0] and bits[1] to
            // true and bits[2] to false, and return 3. If bits is shorter than offset plus the
            // total, ArrayIndexOutOfBoundsException is thrown.
            var pos = offset
            var set = startWithSet
            var total = 0

            for (run in runs) {
                repeat(run) {
                    bits[pos++] = set
                }
                total += run
                set = !set
            }

            return total
        }

        /**
         * Builds a serial descriptor for a class with a given [serialName],
         * given [typeParameters] of generic Kotlin classes,
         * and building missing details using [builderAction].
         */
        fun buildSerialDescriptor(
            serialName: String,
            vararg typeParameters: SerialDescriptor,
            builderAction: ClassSerialDescriptorBuilder.() -> Unit
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            val sdBuilder = ClassSerialDescriptorBuilder(serialName)
            sdBuilder.builderAction()
            // The element count is read after builderAction has run, so it covers every element
            // the action added.
            return SerialDescriptorImpl(serialName, StructureKind.CLASS, sdBuilder.elementNames.size, typeParameters.toList(), sdBuilder)
        }

        /**
         * Builds a serial descriptor for a structured Kotlin entity,
         * with a given [serialName] and [kind],
         * given [typeParameters] of generic Kotlin classes,
         * and building missing details using [builder].
         */
        fun buildSerialDescriptor(
            serialName: String,
            kind: SerialKind,
            vararg typeParameters: SerialDescriptor,
            builder: ClassSerialDescriptorBuilder.() -> Unit
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(!kind.equals(StructureKind.CLASS)) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
            }
            val sdBuilder = ClassSerialDescriptorBuilder(serialName)
            sdBuilder.builder()
            return SerialDescriptorImpl(
                serialName,
                kind,
                sdBuilder.elementNames.size,
                typeParameters.toList(),
                sdBuilder
            )
        }

        /**
         * Builds a serial descriptor for a structured Kotlin entity,
         * with a given [serialName] and [kind],
         * given [typeParameters] of generic Kotlin classes.
         * [StructureKind.CLASS] cannot be built this way.
         */
        fun buildSerialDescriptor(
            serialName: String,
            kind: SerialKind,
            vararg typeParameters: SerialDescriptor
        ): SerialDescriptorImpl {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(!kind.equals(StructureKind.CLASS)) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
            }
            val sdBuilder = ClassSerialDescriptorBuilder(serialName)
            // No builder lambda runs here, so the descriptor holds whatever elements a fresh
            // ClassSerialDescriptorBuilder starts with.
            return SerialDescriptorImpl(serialName, kind, sdBuilder.elementNames.size, typeParameters.toList(), sdBuilder)
        }


        fun ByteArray.toHexString(): String {
            val result = StringBuilder(size * 2)
            for (byte in this) {
                // Each byte becomes two lowercase hex digits, with negative bytes shown as their
                // unsigned value: byteArrayOf(10, -1) gives "0aff".
                result.append(String.format("%02x", byte))
            }
            return result.toString()
        }

        /**
         * Registers an entry for every object in [jsonData] that has a non-empty "k" value.
         */
        fun registerEntries(jsonData: JSONObject) {

            // Only keys whose value is a JSON object with a non-empty "k" are registered, and a
            // missing "v" becomes the empty string through optString. Example: {"a": {"k": "x,y",
            // "v": "1"}} adds RegistryEntry("a", "1", ["x", "y"]).
            jsonData.keys().forEach { key ->

                val entryData: JSONObject? = jsonData.optJSONObject(key)
                if (entryData == null) return@forEach

                val entryName: String = entryData.optString("k")
                val entryValue: String = entryData.optString("v")

                if (entryName.isEmpty()) return@forEach

                // The names in "k" are split on commas without trimming, so "x, y" gives "x" and "
                // y".
                RegistryEntry.entries().add(RegistryEntry(key, entryValue, entryName.split(",")))
            }
        }

        fun Serializable.toLongArray(): LongArray? {
            // An IntArray is widened into a new LongArray, a LongArray comes back as the same
            // object, and any other Serializable gives null.
            return when (this) {
                is IntArray -> LongArray(size) { this[it].toLong() }
                is LongArray -> this
                else -> null
            }
        }

        /**
         * Encodes a duration given in milliseconds into a duration value tagged as milliseconds.
         */
        fun encodeDurationOverflow(durationMillis: Long): Long = (durationMillis shl 1) + 1L

        /**
         * Encodes a duration presented as milliseconds into a duration value,
         * in nanoseconds where it fits and clamped milliseconds otherwise.
         */
        fun encodeMillisDuration(durationMillis: Long): Long =
            if (durationMillis in -4611686018426L..4611686018426L)
                /**
                 * Millisecond values within ±4611686018426 scale to nanoseconds without passing
                 * MAX_NANOS and get tag bit 0. Larger ones stay in milliseconds, clamped to
                 * ±MAX_MILLIS and tagged 1. Example: 1500 ms becomes 1,500,000,000 ns, encoded as
                 * 3,000,000,000.
                 */
                encodeDurationValue(durationMillis * 1000000)
            else
                encodeDurationOverflow(durationMillis.coerceIn(-MAX_MILLIS, MAX_MILLIS))

        /**
         * Encodes a [duration] presented as nanoseconds into a duration value
         * using a special compact representation with a minimum precision of 1 nanosecond.
         *
         * The caller is responsible for ensuring the [duration] value is in range, that is,
         * `duration in (-MAX_NANOS)..MAX_NANOS`.
         */
        fun encodeDurationValue(duration: Long): Long = duration shl 1

        /**
         * Returns whether both floats packed in each of the four values of [rect] all equal one another.
         */
        fun isUniformRect(rect: ClickGesture): Boolean {
            // All eight halves are compared with the low half of first, so a single differing half
            // makes the result false.
            return PackedFloat.lowFloat(rect.first) ==
                    PackedFloat.highFloat(rect.first) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.lowFloat(rect.second) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.highFloat(rect.second) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.lowFloat(rect.third) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.highFloat(rect.third) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.lowFloat(rect.fourth) &&
                    PackedFloat.lowFloat(rect.first) == PackedFloat.highFloat(rect.fourth)
        }
    }
}
