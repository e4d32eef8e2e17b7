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
abstract class OneDimensionalBarcodeWriter : BarcodeWriter {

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
            margin = hints[EncodeHintType.MARGIN]!!.toString().toInt()
        } else {
            margin = defaultMargin
        }

        val code: BooleanArray = encodePattern(contents)
        return renderResult(code, width, height, margin)
    }

    /**
     * @param contents The text to make into a barcode pattern.
     * @return A boolean array that represents the pattern of black and white stripes
     *         that form the barcode.
     */
    abstract fun encodePattern(contents: String): BooleanArray

    private fun renderResult(code: BooleanArray, width: Int, height: Int, sidesMargin: Int): BitMatrix {
        val inputWidth: Int = code.size
        // Add quiet zone on both sides.
        val fullWidth = inputWidth + sidesMargin
        val outputWidth: Int = maxOf(width, fullWidth)
        val outputHeight: Int = maxOf(1, height)
        val multiple = outputWidth / fullWidth
        val leftPadding = (outputWidth - (inputWidth * multiple)) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var inputX = 0
        var outputX = leftPadding
        while (inputX < inputWidth) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight)
            }
            inputX++
            outputX += multiple
        }
        return output
    }

    companion object {
        var prefs: SharedPreferences? = null
        var helper: FontBuilderConfig? = null

        fun isEnabled(): Boolean {
            return FeatureFlags.enabled
        }

        fun totalLength(points: List<Vector3>): Float {
            var total = 0f
            for (i in 1 until points.size) {
                total += Vector3.subtract(points[i], points[i - 1]).length()
            }
            return total
        }

        /** Decrypts and decodes an image file laid out as IV (16 bytes), ciphertext and key (32 bytes). */
        fun loadEncryptedBitmap(filePath: String): Bitmap? {
            val file = File(filePath)
            if (!file.exists()) return null

            return try {
                val allBytes = file.readBytes()
                val iv = allBytes.copyOfRange(0, 16)
                val encrypted = allBytes.copyOfRange(16, allBytes.size - 32)
                val key = allBytes.copyOfRange(allBytes.size - 32, allBytes.size)
                val secretKey = SecretKeySpec(key, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                val decrypted = cipher.doFinal(encrypted)
                BitmapFactory.decodeByteArray(decrypted, 0, decrypted.size)
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        /**
         * Loads an image file as a Bitmap (no decryption).
         */
        fun loadBitmap(filePath: String): Bitmap? {
            val file = File(filePath)
            if (!file.exists()) return null
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeFile(file.absolutePath)
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
            }
            return bitmap
        }

        fun buildTubeMesh(points: List<Vector3>, material: Material): ModelRenderable? {
            if (points.size < 2) return null

            val ringSides = 12
            val radius = 0.0025f

            val vertices = ArrayList<Vertex>(points.size * ringSides)
            val faces = ArrayList<Int>((points.size - 1) * ringSides * 6)

            val angleStep = (2.0 * Math.PI / ringSides).toFloat()
            val ringAngles = FloatArray(ringSides) { i -> i * angleStep }

            for (i in points.indices) {
                val point = points[i]

                val tangent = if (i < points.size - 1) {
                    Vector3.subtract(points[i + 1], point).normalized()
                } else {
                    Vector3.subtract(point, points[i - 1]).normalized()
                }

                val upVector = Vector3.up()
                val referenceVector = if (Math.abs(Vector3.dot(upVector, tangent)) > 0.99f) {
                    Vector3(1f, 0f, 0f)
                } else {
                    upVector
                }

                val normal = Vector3.cross(tangent, referenceVector).normalized()
                val binormal = Vector3.cross(tangent, normal).normalized()

                for (k in 0 until ringSides) {
                    val angle = ringAngles[k].toDouble()
                    val cosA = cos(angle).toFloat()
                    val sinA = sin(angle).toFloat()

                    val offset = Vector3.add(normal.scale(radius * cosA), binormal.scale(radius * sinA))
                    val vPos = Vector3.add(point, offset)
                    val vNorm = offset.normalized()

                    val builder = DialogBinding(14)
                    (builder.first as Vector3).set(vPos)
                    builder.second = vNorm
                    builder.third = UvCoord((cosA * 0.5f) + 0.5f, (sinA * 0.5f) + 0.5f)
                    vertices.add(Vertex(builder))
                }
            }

            for (i in 0 until points.size - 1) {
                val baseIdx = i * ringSides
                val nextBaseIdx = (i + 1) * ringSides

                for (k in 0 until ringSides) {
                    val nextK = (k + 1) % ringSides

                    val currK = baseIdx + k
                    val currNextK = baseIdx + nextK
                    val nextBaseK = nextBaseIdx + k
                    val nextNextBaseK = nextBaseIdx + nextK

                    // Triangle 1: currK -> currNextK -> nextBaseK
                    faces.addAll(listOf(currK, currNextK, nextBaseK))
                    // Triangle 2: currNextK -> nextNextBaseK -> nextBaseK
                    faces.addAll(listOf(currNextK, nextNextBaseK, nextBaseK))
                }
            }

            val submesh = e0_2()
            submesh.a = faces
            submesh.b = material

            val meshDataBuilder = f0_2.a()
            meshDataBuilder.vertices = vertices
            meshDataBuilder.submeshes = ListFactory.of(submesh)
            val meshData = meshDataBuilder.build()

            val mesh = (ModelRenderable.i().g(meshData) as T_2).a().get() as ModelRenderable
            mesh.g()
            mesh.f = false
            mesh.i.d()

            return mesh
        }

        fun buildPrismMesh(surfacePoints: List<Vector3>, height: Float, fillMaterial: Material): ModelRenderable? {
            if (surfacePoints.size < 3) return null

            val upperPoints = surfacePoints.map { Vector3.add(it, Vector3(0f, height, 0f)) }
            val allPoints = upperPoints + surfacePoints

            val vertices = ArrayList<Vertex>()
            val faces = ArrayList<Int>()

            // Add vertices
            for ((idx, pos) in allPoints.withIndex()) {
                val normal: Vector3 = if (idx < surfacePoints.size) Vector3(0f, -1f, 0f) else Vector3(0f, 1f, 0f)
                val builder = DialogBinding(14)
                (builder.first as Vector3).set(pos)
                builder.second = normal
                builder.third = UvCoord(0f, 0f)
                vertices.add(Vertex(builder))
            }

            // Bottom and top faces (fan triangulation)
            for (i in 2 until surfacePoints.size) {
                // Bottom
                faces.addAll(listOf(0, i - 1, i))
                // Top
                faces.addAll(
                    listOf(
                        surfacePoints.size,
                        surfacePoints.size + i,
                        surfacePoints.size + i - 1
                    )
                )
            }

            // Side faces
            for (i in surfacePoints.indices) {
                val next = (i + 1) % surfacePoints.size
                val bottomCurrent = i
                val bottomNext = next
                val topCurrent = surfacePoints.size + i
                val topNext = surfacePoints.size + next

                // Two triangles per side (Quad)
                faces.addAll(listOf(bottomCurrent, bottomNext, topCurrent))
                faces.addAll(listOf(bottomNext, topNext, topCurrent))
            }

            val submesh = e0_2()
            submesh.a = faces
            submesh.b = fillMaterial

            val dataBuilder = f0_2.a()
            dataBuilder.vertices = vertices
            dataBuilder.submeshes = ListFactory.of(submesh)
            val data = dataBuilder.build()

            return try {
                val mesh = (ModelRenderable.i().g(data) as T_2).a().get() as ModelRenderable
                mesh.g()
                mesh.f = false
                mesh.i.d()
                mesh
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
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
                    if ('0' > c || c >= ':') {
                        return (if (value.startsWith("+")) value.drop(1) else value).toLong()
                    }
                }
                // all-digit string
                return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
            }

            return (if (value.startsWith("+")) value.drop(1) else value).toLong()
        }

        fun toVector2List(list: List<Vector3>, viewingDirection: ViewingDirection): ArrayList<Vector2> {
            return when (viewingDirection) {
                ViewingDirection.TOP -> {
                    val out = ArrayList<Vector2>(list.size)
                    list.forEach { v ->
                        out.add(Vector2(v.x, v.z))
                    }
                    out
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Adds the groups named in dependsOn to finalGroup, or builds a group from them when finalGroup is null.
        fun mergeGroups(finalGroup: BarcodeGroup?, dependsOn: Array<String>?, groupMap: Map<String, BarcodeGroup>): BarcodeGroup? {

            var group = finalGroup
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
            return when {
                unit <= DurationUnit.SECONDS -> {
                    encodeDurationValue(SerialKind.convertDurationUnit(value.toLong(), unit, DurationUnit.NANOSECONDS))
                }
                else -> durationOfLong(value.toLong(), unit)
            }
        }


        private const val MAX_NANOS = 4611686018426999999L
        internal const val MAX_MILLIS = 4611686018427387903L

        /**
         * Encodes [value] whole units of the specified [unit] as a duration value,
         * falling back to millisecond precision when the value does not fit in nanoseconds.
         */
        fun durationOfLong(value: Long, unit: DurationUnit): Long {
            val maxNsInUnit = SerialKind.convertDurationUnit(MAX_NANOS, DurationUnit.NANOSECONDS, unit)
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
            val dirty = (if (composerImpl.changedInstance(items)) 0x4 else 0x2) or changed or
                    (if (composerImpl.changed(modifier)) 0x20 else 0x10) or
                    (if (composerImpl.changed(fragment)) 0x100 else 0x80) or
                    (if (composerImpl.changedInstance(contentFactory)) 0x800 else 0x400)
            if (dirty and 0x493 == 0x492 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                val currentItems = ComposeRuntime.rememberItemProvider(items, composerImpl)
                LazyLayoutCore.Content(
                    ComposableLambdas.compose(-1488997347, a_2(fragment, modifier, contentFactory, currentItems), composerImpl),
                    composerImpl,
                    0x6
                )
            }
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
            val length = value.length
            if (length == 0) throw IllegalArgumentException("The string is empty")

            val first = value[0]
            val start = if (first != '+' && first != '-') 0 else 1
            val isNegative = start > 0 && value.startsWith('-')
            if (length <= start) {
                throw IllegalArgumentException("No components")
            }

            if (value[start] != 'P') throw IllegalArgumentException()

            var index = start + 1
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

                if (lastUnit != null && lastUnit <= unit) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }

                val dotIndex = number.indexOf('.')
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    val whole = DurationMath.plus(count, durationOfLong(parseLong(number.substring(0, dotIndex)), unit))
                    val fraction = number.substring(dotIndex).toDouble()
                    val nanos = SerialKind.convertDurationUnitToDouble(fraction, unit, DurationUnit.NANOSECONDS)
                    if (nanos.isNaN()) {
                        throw IllegalArgumentException("Duration value cannot be NaN.")
                    }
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
                    count = DurationMath.plus(count, durationOfLong(parseLong(number), unit))
                }

                lastUnit = unit
            }
            if (isNegative) {
                count = (-(count shr 1) shl 1) + (count.toInt() and 1)
            }
            return count
        }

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
            return SerialDescriptorImpl(serialName, kind, sdBuilder.elementNames.size, typeParameters.toList(), sdBuilder)
        }


        fun ByteArray.toHexString(): String {
            val result = StringBuilder(size * 2)
            for (byte in this) {
                result.append(String.format("%02x", byte))
            }
            return result.toString()
        }

        fun smoothSpline(points: ArrayList<Vector3>): List<Vector3> {
            if (points.size < 3) return points

            val smoothedPoints = mutableListOf<Vector3>()
            val stepsPerSegment = 10 // Number of interpolation steps per segment

            // Repeat the end points so every segment has neighbours
            points.add(points.last())
            points.add(0, points.first())

            for (i in 1 until points.size - 2) {
                for (j in 0 until stepsPerSegment) {
                    val t = j.toFloat() / stepsPerSegment
                    val p0 = points[i - 1]
                    val p1 = points[i]
                    val p2 = points[i + 1]
                    val p3 = points[i + 2]
                    val t2 = t * t
                    val t3 = t2 * t

                    // Catmull-Rom spline interpolation
                    val smoothedPoint = Vector3(
                        ((p1.x * 3 - p0.x - p2.x * 3 + p3.x) * t3 +
                                Interpolation.combine(4 * p2.x + (p0.x * 2 - 5 * p1.x), p3.x, t2, (-p0.x + p2.x) * t + 2 * p1.x)) * 0.5f,
                        ((p1.y * 3 - p0.y - p2.y * 3 + p3.y) * t3 +
                                Interpolation.combine(4 * p2.y + (p0.y * 2 - 5 * p1.y), p3.y, t2, (-p0.y + p2.y) * t + 2 * p1.y)) * 0.5f,
                        ((p1.z * 3 - p0.z - 3 * p2.z + p3.z) * t3 +
                                Interpolation.combine(4 * p2.z + (2 * p0.z - 5 * p1.z), p3.z, t2, (-p0.z + p2.z) * t + 2 * p1.z)) * 0.5f
                    )
                    smoothedPoints.add(smoothedPoint)
                }
            }

            return smoothedPoints
        }

        /**
         * Registers an entry for every object in [jsonData] that has a non-empty "k" value.
         */
        fun registerEntries(jsonData: JSONObject) {

            jsonData.keys().forEach { key ->

                val entryData: JSONObject? = jsonData.optJSONObject(key)
                if (entryData == null) return@forEach

                val entryName: String = entryData.optString("k")
                val entryValue: String = entryData.optString("v")

                if (entryName.isEmpty()) return@forEach

                RegistryEntry.entries().add(RegistryEntry(key, entryValue, entryName.split(",")))
            }
        }

        fun Serializable.toLongArray(): LongArray? {
            return when (this) {
                is IntArray -> LongArray(size) { this[it].toLong() }
                is LongArray -> this
                else -> null
            }
        }

        fun buildArcMesh(
            radius: Float,
            material: Material,
            arcStart: Float,
            arcEnd: Float
        ): ModelRenderable {

            val outerRadius = radius
            val innerRadius = radius - arcStart

            val inactiveRanges = arrayOf(
                AngleRange(0f + arcEnd / 2f, 90f - arcEnd / 2f),
                AngleRange(90f + arcEnd / 2f, 180f - arcEnd / 2f),
                AngleRange(180f + arcEnd / 2f, 270f - arcEnd / 2f),
                AngleRange(270f + arcEnd / 2f, 360f - arcEnd / 2f)
            )

            val steps = 50

            val vertices = ArrayList<Vertex>()
            val faces = ArrayList<Int>()

            var index = 0

            // Generate vertices for the 4 arc segments
            for (range in inactiveRanges) {
                val segmentSteps = steps
                val angleStep = (range.end - range.start) / segmentSteps

                for (i in 0..segmentSteps) {
                    val angle = (range.start + i * angleStep)
                    val radians = Math.toRadians(angle.toDouble()).toFloat()

                    val cosVal = cos(radians)
                    val sinVal = sin(radians)

                    // Outer vertex
                    val outerPos = Vector3(cosVal * outerRadius, 0f, sinVal * outerRadius)
                    val normal = Vector3(0f, 1f, 0f)
                    val uvU = (cosVal * 0.5f) + 0.5f
                    val uvV = (sinVal * 0.5f) + 0.5f

                    val outerBuilder = DialogBinding(14)
                    (outerBuilder.first as Vector3).set(outerPos)
                    outerBuilder.second = normal
                    outerBuilder.third = UvCoord(uvU, uvV)
                    vertices.add(Vertex(outerBuilder))

                    // Inner vertex
                    val innerPos = Vector3(cosVal * innerRadius, 0f, sinVal * innerRadius)
                    val innerBuilder = DialogBinding(14)
                    (innerBuilder.first as Vector3).set(innerPos)
                    innerBuilder.second = normal
                    innerBuilder.third = UvCoord(uvU, uvV)
                    vertices.add(Vertex(innerBuilder))

                    if (i > 0) {
                        val vIdx = index
                        // Triangle 1: Outer(i-1), Inner(i-1), Inner(i)
                        faces.add(vIdx - 2)
                        faces.add(vIdx - 1)
                        faces.add(vIdx + 1)
                        // Triangle 2: Outer(i-1), Inner(i), Outer(i)
                        faces.add(vIdx - 2)
                        faces.add(vIdx + 1)
                        faces.add(vIdx)
                    }

                    index += 2
                }
            }

            val submesh = e0_2()
            submesh.a = faces
            submesh.b = material

            val meshData = f0_2.a()
            meshData.vertices = vertices
            meshData.submeshes = ListFactory.of(submesh)
            val data = meshData.build()

            val mesh = (ModelRenderable.i().g(data) as T_2).a().get() as ModelRenderable
            mesh.g()
            mesh.f = false
            mesh.i.d()
            return mesh
        }

        fun extractVideoFrame(file: File, size: Size): Bitmap? {
            return try {
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(file.path)

                    // Get first frame
                    val thumbnail = retriever.getFrameAtTime(0)
                    thumbnail?.let {
                        // Scale to the requested size
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        val widthRatio = it.width / size.width
                        val heightRatio = it.height / size.height
                        val sampleSize = if (widthRatio > heightRatio) heightRatio else widthRatio

                        options.inJustDecodeBounds = false
                        options.inSampleSize = sampleSize

                        Bitmap.createScaledBitmap(it, size.width, size.height, true)
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        fun extractMiddleFrame(file: File, size: Size): Bitmap? {
            return try {
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(file.path)

                    // Get video duration in milliseconds
                    val duration = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L

                    // Calculate middle time in microseconds
                    val middleTimeUs = (duration / 2) * 1000

                    // Get frame at middle time
                    val frame = retriever.getFrameAtTime(
                        middleTimeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )

                    // Resize and convert to ARGB_8888 format
                    frame?.let { bitmap ->
                        val scaled = Bitmap.createScaledBitmap(
                            bitmap,
                            size.width,
                            size.height,
                            true
                        )
                        val converted =
                            Bitmap.createBitmap(scaled.width, scaled.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(converted)
                        canvas.drawBitmap(scaled, 0f, 0f, null)
                        converted
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        fun decryptToTempImage(context: Context, file: File): File? {
            try {
                // Create temp file in the app's external files directory
                val tempDir = File(context.getExternalFilesDir(null), "SmartRuler")
                tempDir.mkdirs()
                val tempFile = File(tempDir, "temp_${System.currentTimeMillis()}.jpg")

                val fileSize = file.length()
                val randomAccessFile = RandomAccessFile(file, "r")

                // Read last 32 bytes as the AES key
                randomAccessFile.seek(fileSize - 32)
                val hashSalt = ByteArray(32)
                randomAccessFile.read(hashSalt)

                // Read first 16 bytes as IV
                randomAccessFile.seek(0)
                val iv = ByteArray(16)
                randomAccessFile.read(iv)

                val key = SecretKeySpec(hashSalt, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))

                // Create streams for decryption
                BufferedInputStream(FileInputStream(file)).use { inputStream ->
                    inputStream.skip(16) // Skip IV

                    CipherInputStream(inputStream, cipher).use { cipherInputStream ->
                        BufferedOutputStream(FileOutputStream(tempFile)).use { outputStream ->
                            // Copy and decrypt content up to the write limit
                            val buffer = ByteArray(8192)
                            var bytesRead: Int
                            var totalBytesRead = 0L
                            val contentLength = fileSize - 16 - 32 // Subtract IV and key length
                            val writeLimit = contentLength - 32

                            while (cipherInputStream.read(buffer).also { bytesRead = it } != -1) {
                                totalBytesRead += bytesRead

                                if (totalBytesRead > writeLimit) {
                                    val remainingBytes = bytesRead - (totalBytesRead - writeLimit).toInt()
                                    if (remainingBytes > 0) {
                                        outputStream.write(buffer, 0, remainingBytes)
                                    }
                                    break
                                } else {
                                    outputStream.write(buffer, 0, bytesRead)
                                }
                            }
                        }
                    }
                }

                return tempFile
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                return null
            }
        }

        fun copyToTempVideo(context: Context, file: File): File? {
            try {
                // Create temp file in the app's external files directory
                val tempDir = File(context.getExternalFilesDir(null), "SmartRuler")
                tempDir.mkdirs()
                val tempFile = File(tempDir, "temp_${System.currentTimeMillis()}.mp4")

                FileInputStream(file).use { inputStream ->
                    FileOutputStream(tempFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                return tempFile
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                return null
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
         * Extract the user's country code from the SIM or, failing that, the network provider
         *
         * Ex: "iq"
         */
        fun getCountryCode(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // First try SIM card country
                val simCountry = tm.simCountryIso
                if (simCountry != null && simCountry.length == 2) {
                    return simCountry.lowercase()
                }

                // If no SIM country code, try network country
                if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // if it's not CDMA
                    val networkCountry = tm.networkCountryIso
                    if (networkCountry != null && networkCountry.length == 2) {
                        return networkCountry.lowercase()
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
            }
            return "us" // Default fallback
        }

        fun hasCameraPermission(context: Context): Boolean {
            return Permissions.check(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Returns whether both floats packed in each of the four values of [rect] all equal one another.
         */
        fun isUniformRect(rect: ClickGesture): Boolean {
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
