/*
 * Groups unrelated static helpers: stack-trace capture, gamma curves and one-decimal float
 * formatting, WebP data URIs, model-config parsing and cache upkeep, conversion of an ARCore HDR
 * light estimate into Filament lighting, screen projection, and binary searches over laid-out
 * lines. The helpers are stateless, and most stand alone, with a few chained:
 * buildEnvironmentLight relies on applyGammaCurve, forEachTextLine starts from findLineForOffset,
 * and parseModelConfig yields the I5.c_2 value that ensureCachedModel reads. The Android helpers
 * at the end read package info and referrer extras and send failures to the `config.g` logger. The
 * helpers keep no fields, so they can be called in any order.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import com.google.android.filament.IndirectLight
import com.google.android.filament.Texture
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.Float4
import com.google.ar.core.LightEstimate
import com.google.ar.sceneform.rendering.x0_2
import r0.F_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import kotlin.math.pow
import org.json.JSONException
import org.json.JSONObject

abstract class CommonHelpers {

    /**
     * Subclasses supply these abstract members; none of the companion helpers below calls any of
     * them.
     */
    abstract fun link(first: U7.k_2, second: U7.k_2?)

    abstract fun setThread(node: U7.k_2, thread: Thread?)

    abstract fun compareAndSetEntry(owner: U7.l_2, expected: U7.c_2?, update: U7.c_2?): Boolean

    abstract fun compareAndSetValue(owner: U7.l_2, expected: Any?, update: Any?): Boolean

    abstract fun compareAndSetNode(owner: U7.l_2, expected: U7.k_2?, update: U7.k_2?): Boolean

    abstract fun takeEntry(owner: U7.l_2): U7.c_2?

    abstract fun takeNode(owner: U7.l_2): U7.k_2?

    abstract fun handlePoint(target: I4.b, x: Float, y: Float)

    companion object {
        // Prints the full stack trace, with causes and suppressed exceptions, into an in-memory
        // writer and returns it as one string.
        @JvmStatic
        fun Throwable.stackTraceToString(): String {
            val writer = StringWriter()
            val errorWriter = PrintWriter(writer)
            printStackTrace(errorWriter)
            // The flush makes sure everything the PrintWriter wrote has reached the StringWriter
            // before its text is read.
            errorWriter.flush()
            return writer.toString()
        }

        // Raises each component to the power 2.2 and returns a new array, e.g. 0.5 becomes about
        // 0.218; a negative component yields NaN, because pow with a non-integer exponent has no
        // real result.
        @JvmStatic
        fun FloatArray.applyGammaCurve() =
            map { it.pow(2.2f) }.toFloatArray()

        // Formats to one decimal place, with NaN and the infinities given their own names.
        @JvmStatic
        fun Float.formatFloat(): String {
            if (isNaN()) {
                return "NaN"
            }
            if (isInfinite()) {
                return if (this < 0) "-Infinity" else "Infinity"
            }
            // max(1, 0) is 1, so the multiplier is 10 and the scaling keeps one decimal.
            val multiplier = 10.0.pow(max(1, 0)).toFloat()
            val scaled = this * multiplier
            val truncated = scaled.toInt()
            // Rounds half up for positive values: 2.46 becomes 24.6, truncates to 24, and the
            // fraction 0.6 lifts it to 25, giving 2.5. For negatives, scaled minus truncated is
            // never positive, so -2.46 becomes -24 and then -2.4.
            val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / multiplier
            // The condition is 1 > 0, so the decimal form such as "2.5" is what gets returned.
            return if (max(1, 0) > 0) {
                rounded.toString()
            } else {
                rounded.toInt().toString()
            }
        }

        // Encodes the bitmap as lossy WebP at quality 30 and wraps the Base64 text in a data URI.
        // It returns null for a recycled bitmap or one with no pixels.
        @JvmStatic
        @Suppress("DEPRECATION")
        fun Bitmap.toDataUri(): String? {
            val webpCompressFormatLossy =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSY
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            val compressFormat = webpCompressFormatLossy
            // Checked before compressing, because compress cannot run on a recycled bitmap.
            if (isRecycled || width <= 0 || height <= 0) {
                return null
            }
            val webpCompressFormatLossless =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                } else {
                    Bitmap.CompressFormat.WEBP
                }
            // compressFormat is the lossy WebP constant on every SDK level, so the format label
            // here is "webp".
            val format = when (compressFormat) {
                Bitmap.CompressFormat.JPEG -> "jpeg"
                Bitmap.CompressFormat.PNG -> "png"
                Bitmap.CompressFormat.WEBP -> "webp"
                webpCompressFormatLossy, webpCompressFormatLossless -> "webp"
                else -> "jpeg"
            }
            // The bitmap's allocation size is used only as the stream's starting capacity; the
            // compressed output is usually much smaller.
            return ByteArrayOutputStream(allocationByteCount).use { byteArrayOut ->
                compress(compressFormat, 30, byteArrayOut)
                val byteArray = byteArrayOut.toByteArray()
                // Base64.DEFAULT wraps its output with line breaks, so the returned URI can
                // contain newlines.
                Base64.encodeToString(byteArray, Base64.DEFAULT)?.let { value ->
                    "data:image/$format;base64,$value"
                }
            }
        }

        // Lays out the given content with the measure policy F_2.a and applies the modifier to the
        // layout node.
        @JvmStatic
        @Composable
        fun ContentWithModifier(
            modifier: Modifier,
            content: @Composable () -> Unit
        ) {
            Layout(content = content, modifier = modifier, measurePolicy = F_2.a)
        }

        /**
         * Returns the index of the entry whose key range contains [key] in entries sorted by key.
         */
        @JvmStatic
        fun binarySearchKey(key: Int, array: y0.d_2<*>): Int {
            // Searches the first `array.c` elements by their `a` key. With keys [0, 10, 20] and
            // key 15, m is 1, 15 lies between 10 and 20, and 1 is returned; with key 25, lo moves
            // to 2, the loop ends and 2 is returned.
            var lo = 0
            var hi = array.c - 1
            while (lo < hi) {
                val m = (hi + lo) / 2
                val middleKey = (array.a[m] as i0.g_2<*>).a
                // While lo < hi, m stays below hi, so m + 1 is still a valid index.
                if (key == middleKey || key > middleKey && key < (array.a[m + 1] as i0.g_2<*>).a) {
                    return m
                }
                if (middleKey < key) {
                    lo = m + 1
                } else {
                    hi = m - 1
                }
            }
            // Reached when lo meets or passes hi. If hi fell below lo because a key is smaller
            // than the middle one, lo is returned as it stands.
            return lo
        }

        // Indexing comes first, so an index past the end throws StringIndexOutOfBoundsException
        // before the require can report its message.
        @JvmStatic
        fun checkHyphenAt(index: Int, string: String) {
            require(string[index] == '-') {
                "Expected '-' (hyphen) at index $index, but was '${string[index]}'"
            }
        }

        /**
         * Writes the lowest [len] bytes of this value as hex digits into [dest], ending at
         * `offset + len * 2`.
         */
        @JvmStatic
        fun Long.writeLongHex(dest: ByteArray, offset: Int, len: Int) {
            // Fills dest from offset + len * 2 backwards, two bytes for each input byte, starting
            // with the lowest byte. With offset 0 and len 2, the lowest byte goes to dest[2..3]
            // and the next one to dest[0..1].
            var value = this
            var destIndex = offset + (len * 2)
            repeat(len) {
                // Each table entry packs two output bytes; the high byte goes to the lower index
                // and the low byte to the higher one.
                val v = yc.d_2.a[(value and 0xFF).toInt()]
                dest[destIndex - 1] = (v and 0xFF).toByte()
                destIndex -= 2
                dest[destIndex] = (v shr 8).toByte()
                value = value shr 8
            }
        }

        // Attaches the suppressed exception through reflection when lc.a_2.a reports a value below
        // 19, and through Throwable.addSuppressed otherwise, including when that value is null.
        @JvmStatic
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun Throwable.addSuppressed(exception: Throwable) {
            // Throwable.addSuppressed rejects an exception suppressing itself with
            // IllegalArgumentException, so that case is skipped.
            if (this !== exception) {
                val version = lc.a_2.a
                if (version != null && version < 19) {
                    // Below version 19 the method is reached through reflection.
                    val method = kc.a_2.a
                    // If the reflected method is null, nothing is recorded.
                    method?.invoke(this, exception)
                } else {
                    (this as java.lang.Throwable).addSuppressed(exception)
                }
            }
        }

        // Builds an I5.c_2 from the JSON fields. A null object, or a missing or mistyped use_case,
        // asset_uri, version_id or thresholds, gives null for the whole result.
        @JvmStatic
        fun parseModelConfig(jsonObject: JSONObject?): I5.c_2? {
            return jsonObject?.let { o ->
                try {
                    val useCase = o.getString("use_case")
                    val assetUri = o.getString("asset_uri")
                    // rules_uri is the only optional field and is null when absent.
                    val rulesUri: String? = o.optString("rules_uri", null)
                    val versionId = o.getInt("version_id")
                    val handler = I5.d_2.a_3
                    // getJSONArray throws when thresholds is missing, and the outer catch then
                    // returns null.
                    val jsonArray = o.getJSONArray("thresholds")
                    val thresholds: FloatArray? =
                        if (!S5.a_2.b(I5.d_2::class.java)) {
                            try {
                                if (!S5.a_2.b(handler) && jsonArray != null) {
                                    try {
                                        val values = FloatArray(jsonArray.length())
                                        val length = jsonArray.length()
                                        for (i in 0 until length) {
                                            try {
                                                // A JSONException here leaves that slot at 0f and
                                                // parsing moves on to the next one. For ["0.5",
                                                // "x"], though, toFloat throws
                                                // NumberFormatException, which falls to the catch
                                                // below.
                                                values[i] = jsonArray.getString(i).toFloat()
                                            } catch (e: JSONException) {
                                            }
                                        }
                                        values
                                    } catch (e: Throwable) {
                                        S5.a_2.a(e, handler)
                                        null
                                    }
                                } else {
                                    null
                                }
                            } catch (e: Throwable) {
                                S5.a_2.a(e, I5.d_2::class.java)
                                null
                            }
                        } else {
                            null
                        }
                    I5.c_2(
                        useCase,
                        assetUri,
                        rulesUri,
                        versionId,
                        thresholds
                    )
                } catch (e: Exception) {
                    // Any Exception from the required fields, or from the constructor, yields null
                    // instead of propagating.
                    null
                }
            }
        }

        // Requires strictly min < mid < max. For example, (1, 1, 3) fails the first check and (1,
        // 2, 2) fails the second.
        @JvmStatic
        fun validateZoomLevels(minZoom: Float, midZoom: Float, maxZoom: Float) {
            if (minZoom >= midZoom) {
                throw IllegalArgumentException("Minimum zoom has to be less than Medium zoom. " +
                        "Call setMinimumZoom() with a more appropriate value")
            }
            if (midZoom >= maxZoom) {
                throw IllegalArgumentException("Medium zoom has to be less than Maximum zoom. " +
                        "Call setMaximumZoom() with a more appropriate value")
            }
        }

        /**
         * Transforms [position] with this transform and converts the result to pixel coordinates
         * of [ctx]'s view, shifted according to its vertical and horizontal alignment.
         *
         * @return screen coordinates as (x, y, 0)
         */
        @JvmStatic
        fun E7.f_2.projectToScreen(
            position: I7.c_2,
            ctx: x0_2,
        ): I7.c_2 {
            // The position is first passed through this transform's `w`, and only its first two
            // components are used below.
            val transformed = w(position)

            val view = ctx.k
            val viewportWidth = view.width
            val viewportHeight = view.height

            // Pixels per unit of the view's size
            val viewSize = ctx.m.E(view).a
            // Converts units to pixels with the view's pixel width over the size reported by
            // ctx.m.E(view). A zero size gives a scale of 0, which puts every point at the origin
            // instead of dividing by zero.
            val scale = if (viewSize == 0.0f) 0.0f else view.width / viewSize

            // toInt truncates toward zero, so fractional pixels are dropped before the alignment
            // offsets are added.
            var screenX = (transformed.a * scale).toInt()
            var screenY = (transformed.b * scale).toInt()

            val viewportMidX = viewportWidth / 2
            val viewportMidY = viewportHeight / 2

            // Ordinal 0 flips y so it grows downward from the bottom edge. Ordinal 1 also moves
            // the origin up by half the height, and ordinal 2 by the full height, which leaves
            // -screenY. Any other ordinal leaves y unflipped.
            when (ctx.n.ordinal) {
                0 -> screenY = viewportHeight - screenY
                1 -> screenY = viewportHeight - (screenY + viewportMidY)
                2 -> screenY = viewportHeight - (screenY + viewportHeight)
            }

            // Ordinal 1 shifts x by half the width and ordinal 2 by the full width; other ordinals
            // leave x as it is.
            when (ctx.o.ordinal) {
                1 -> screenX += viewportMidX
                2 -> screenX += viewportWidth
            }

            // For a 1080x1920 view with size 2, the scale is 540, so a transformed point (0.5, 1)
            // maps to (270, 540); with vertical ordinal 0 and horizontal ordinal 0 that becomes
            // (270, 1380, 0).
            return I7.c_2(screenX.toFloat(), screenY.toFloat(), 0.0f)
        }

        @JvmStatic
        fun Context.getDisplayMetrics2(): DisplayMetrics {
            val displayMetrics: DisplayMetrics = resources.displayMetrics
            return displayMetrics
        }

        @JvmStatic
        fun <T : Enum<T>> createEnumEntries(entries: Array<T>): jc.b<T> = jc.b(entries)

        // Turns one ARCore HDR light estimate into a Filament indirect light and can also update a
        // main directional light. Where a feature is not regenerated, it reuses the previous
        // application's texture and entity or the existing environment's values, and returns them
        // with the estimate's timestamp.
        @JvmStatic
        fun buildEnvironmentLight(
            lightEstimate: LightEstimate,
            previousApplication: Q6.k_2?,
            existingEnvironment: P9.a_2?,
            fallbackMainLightEntity: Int?,
            mainLightIntensityFactor: Float,
            generateReflections: Boolean,
            generateIrradianceSphericalHarmonics: Boolean,
            prefilterReflections: Boolean,
            updateMainLight: Boolean,
            isHdrEnvironmentLightingEnvironment: Boolean
        ): Q6.k_2 {
            // In HDR mode, the gamma-corrected main light intensity is divided by its largest
            // channel, so the brightest channel becomes 1.
            val mainLightColor = if (isHdrEnvironmentLightingEnvironment) {
                val mainLightIntensity =
                    lightEstimate.environmentalHdrMainLightIntensity
                        .applyGammaCurve()
                // maxOrNull gives null for an empty array; that case, like a largest channel of 0
                // or less, takes the fallback below.
                val maxValue = mainLightIntensity.maxOrNull()
                val mainLightColorNormalized =
                    if (maxValue != null && maxValue > 0.0f) {
                        maxValue
                    } else {
                        null
                    }?.let {
                        sc.b.f(
                            mainLightIntensity[0] / it,
                            mainLightIntensity[1] / it,
                            mainLightIntensity[2] / it
                        )
                    }
                // A near-black color is used in place of division by a non-positive maximum.
                mainLightColorNormalized ?: Float4(0.0001f, 0.0001f, 0.0001f, 0.0f)
            } else {
                // Outside HDR mode the main light color is neutral white with a w of 0.
                Float4(1f, 1f, 1f, 0.0f)
            }
            // Averages all four components, w included. The white color therefore gives (1 + 1 + 1
            // + 0) / 4 = 0.75, and this value scales the reflection and main-light intensities
            // below.
            val currentColor = mainLightColor.toFloatArray().average().toFloat()
            var reflections: Texture? = null
            if (generateReflections) {
                // If ARCore returns no cube map, reflections stays null and the indirect light is
                // built without them.
                lightEstimate.acquireEnvironmentalHdrCubeMap()?.let { environmentCubeMapImages ->
                    val width = environmentCubeMapImages[0].width
                    val height = environmentCubeMapImages[0].height
                    // Each entry records the byte offset at which one face's pixels start in the
                    // shared buffer; Filament uses these to find each cube face.
                    val mipOffsets = IntArray(environmentCubeMapImages.size)
                    val allocate =
                        ByteBuffer.allocateDirect(width * height * environmentCubeMapImages.size * 12)
                    allocate.order(ByteOrder.nativeOrder())
                    // Holds one source pixel of four half-floats. A plane whose size is not a
                    // multiple of 8 would make get throw BufferUnderflowException.
                    val shortRGB = ByteArray(8)
                    environmentCubeMapImages.forEachIndexed { index, image ->
                        mipOffsets[index] = allocate.position()
                        val planeBuffer = image.planes[0].buffer
                        while (planeBuffer.hasRemaining()) {
                            planeBuffer.get(shortRGB)
                            // Keep the three half-float color channels of each 8-byte pixel.
                            allocate.put(shortRGB.sliceArray(0..5))
                        }
                        // Each image is closed once its bytes are copied, which releases it back
                        // to ARCore. The flip after the loop sets the buffer's limit to the bytes
                        // written, so the descriptor reads only the copied data.
                        image.close()
                    }
                    (allocate as Buffer).flip()

                    val pixelBufferDescriptor =
                        Texture.PixelBufferDescriptor(
                            allocate,
                            Texture.Format.RGB,
                            Texture.Type.HALF
                        )

                    // The previous reflections texture is reused only when its base level has the
                    // same size as the new cube map; otherwise a new one is built.
                    val existingReflectionsTexture: Texture? =
                        (previousApplication?.b as? P9.b)
                            ?.e
                            ?.takeIf {
                                it.getWidth(0) == width &&
                                        it.getHeight(0) == height
                            }

                    // 0xff requests as many mip levels as Filament allows for the size. The
                    // R11F_G11F_B10F internal format stores the RGB half-float upload in a compact
                    // float format.
                    reflections =
                        (existingReflectionsTexture
                            ?: Texture
                                .Builder()
                                .width(width)
                                .height(height)
                                .levels(0xff)
                                .sampler(Texture.Sampler.SAMPLER_CUBEMAP)
                                .format(Texture.InternalFormat.R11F_G11F_B10F)
                                .build(O9.c_2.a))
                            .apply {
                                // Prefiltering builds the roughness mip chain from the faces, with
                                // mirroring turned off.
                                if (prefilterReflections) {
                                    val options = Texture.PrefilterOptions()
                                    options.mirror = false
                                    generatePrefilterMipmap(
                                        O9.c_2.a,
                                        pixelBufferDescriptor,
                                        mipOffsets,
                                        options
                                    )
                                } else {
                                    // Without prefiltering, only level 0 of the faces is uploaded.
                                    setImage(
                                        O9.c_2.a,
                                        0,
                                        pixelBufferDescriptor,
                                        mipOffsets
                                    )
                                }
                            }
                }
            } else {
                // Reuses the existing environment's reflections texture, if there is one.
                reflections = existingEnvironment?.a?.reflectionsTexture
            }

            // Multiplies each of the SH coefficients by the factor of its coefficient group: index
            // / 3 maps the RGB triples at indices 0–2 to d[0], 3–5 to d[1], and so on.
            val irradiance =
                if (generateIrradianceSphericalHarmonics) {
                    lightEstimate
                        .environmentalHdrAmbientSphericalHarmonics
                        ?.mapIndexed { index, value ->
                            (P9.a_2.d[index / 3] as Number).toFloat() * value
                        }
                        ?.toFloatArray()
                } else {
                    existingEnvironment?.b
                }

            // Null when there is no existing environment, in which case no intensity is set on the
            // builder.
            val reflectionsIntensity =
                existingEnvironment
                    ?.a
                    ?.let { it.intensity * currentColor }

            val environment =
                P9.b(
                    irradiance,
                    IndirectLight.Builder().apply {
                        reflections?.let {
                            reflections(it)
                        }
                        irradiance?.let {
                            // Three bands means nine RGB coefficients, the 27 floats ARCore
                            // provides.
                            irradiance(3, it)
                        }
                        reflectionsIntensity?.let {
                            intensity(it)
                        }
                    }.build(O9.c_2.a),
                    null
                ).apply {
                    // The texture is kept on the result, so a later call can find it through
                    // previousApplication.b and reuse it.
                    this.e = reflections
                    this.f = true
                }

            // Handled only when a fallback entity is given. It reuses the previous application's
            // entity if there is one, or otherwise derives one from the fallback through c_2.h.
            val mainLightEntity =
                fallbackMainLightEntity?.let { fallback ->
                    ((previousApplication?.c as Int?)
                        ?: android.support.v4.media.session.c_2.h(fallback)).also {
                        if (updateMainLight) {
                            // ARCore reports the direction toward the light, while Filament
                            // expects the direction the light travels, so the vector is negated.
                            val globalLocalCoordsMainLightDir =
                                lightEstimate
                                    .environmentalHdrMainLightDirection
                                    .let { (x, y, z) -> Float3(-x, -y, -z) }
                            O9.c_2.a().setDirection(
                                android.support.v4.media.session.c_2.r(it),
                                globalLocalCoordsMainLightDir.x,
                                globalLocalCoordsMainLightDir.y,
                                globalLocalCoordsMainLightDir.z
                            )
                        }
                        // In HDR mode the fallback light's color is tinted by the normalized
                        // main-light color, and each component is scaled by the intensity factor.
                        if (isHdrEnvironmentLightingEnvironment) {
                            val baseFallbackMainLightColor = android.support.v4.media.session.c_2.o(fallback)
                            val newMainLightColor =
                                (baseFallbackMainLightColor * mainLightColor)
                                    .let {
                                        Float4(
                                            it.x * mainLightIntensityFactor,
                                            it.y * mainLightIntensityFactor,
                                            it.z * mainLightIntensityFactor,
                                            it.w * mainLightIntensityFactor
                                        )
                                    }
                            O9.c_2.a().setColor(
                                android.support.v4.media.session.c_2.r(it),
                                newMainLightColor.x,
                                newMainLightColor.y,
                                newMainLightColor.z
                            )
                            // The new intensity is the fallback light's intensity scaled by the
                            // average color and the factor. For example, 100000 × 0.5 × 1 gives
                            // 50000.
                            O9.c_2.a().setIntensity(
                                android.support.v4.media.session.c_2.r(it),
                                O9.c_2.a().getIntensity(android.support.v4.media.session.c_2.r(fallback)) *
                                        currentColor * mainLightIntensityFactor
                            )
                        }
                    }
                }

            // The result carries the timestamp, the new environment and the main light entity,
            // which is null when no fallback was given.
            return Q6.k_2(
                lightEstimate.timestamp,
                environment,
                mainLightEntity
            )
        }

        // Keeps one cached file per use case. For use case "ocr" at version 3, files such as
        // "ocr_2" are deleted and "ocr_3" is kept. An existing "ocr_3" goes straight to the
        // callback; otherwise H5.l_2 is started with the asset URI, the file and the callback.
        @JvmStatic
        fun ensureCachedModel(model: I5.c_2, listeners: ArrayList<*>) {
            val cacheDir = I5.f_2.b()

            val modelId = model.d
            val useCase = model.a
            val currentName = "${model.a}_${model.d}"

            // A null cache directory, or a failed listing, skips the cleanup.
            cacheDir?.listFiles()?.takeIf { it.isNotEmpty() }?.forEach {
                if (it.name.startsWith(useCase) && !it.name.startsWith(currentName)) {
                    it.delete()
                }
            }

            val name = "${useCase}_$modelId"

            val callback = A3.i_2(5, listeners)
            val assetUri = model.b
            // I5.f_2.b() is called again here, so the file is placed in whatever directory it
            // returns now, which may be null.
            val file = File(I5.f_2.b(), name)
            if (file.exists())
                callback.c(file)
            else {
                H5.l_2(assetUri, file, callback).execute()
            }
        }

        // Only the children are searched, in index order, and the first match wins; the given
        // view's own id is never checked.
        @JvmStatic
        fun findViewByIdRecursive(view: View, id: Int): View? {
            if (view !is ViewGroup) return null // Only a group has children to search

            val childCount: Int = view.childCount
            for (i in 0 until childCount) {
                val childView: View = view.getChildAt(i)
                val found: View? = childView.findViewById(id) // Search the child's own hierarchy
                if (found != null) {
                    return found // Found the view
                }
            }
            return null // View not found in any of the children
        }

        /**
         * Finds the line containing the character [offset] in a list of lines.
         *
         * @receiver lines to search, must be sorted by [p1.n_2.b]
         * @param offset character offset to find line for, at most the last line's end
         * @return index of the line containing the offset (the last line for the text's end), or
         * `-(insertion point + 1)` if no line contains it
         */
        @JvmStatic
        fun List<p1.n_2>.findLineForOffset(offset: Int): Int {
            // last() throws NoSuchElementException on an empty list, so callers must pass at least
            // one line.
            val lastLineEnd = last().c
            require(offset <= last().c) {
                "Index $offset should be less or equal than last line's end $lastLineEnd"
            }
            // The text's end is in no half-open line; it belongs to the last one.
            if (offset == lastLineEnd) return lastIndex

            // With lines [0, 5) and [5, 9), offset 3 returns 0, offset 5 returns 1, and offset 9
            // returns 1 through the end-of-text check above.
            return binarySearch { line ->
                when {
                    // [line] starts after [offset]
                    line.b > offset -> 1
                    // [line] ends at or before [offset]
                    line.c <= offset -> -1
                    // [line] contains [offset]
                    else -> 0
                }
            }
        }

        /**
         * Finds the line whose index range contains [index] in a list of lines.
         *
         * @param lines lines to search, must be sorted by [p1.n_2.d]
         * @return index of the matching line, or `-(insertion point + 1)` if no line contains it
         */
        @JvmStatic
        fun findLineForIndex(index: Int, lines: ArrayList<p1.n_2>): Int {
            // Ranges are half-open. With lines covering [0, 2) and [2, 4), index 2 returns 1, and
            // index 4 gives a negative insertion result.
            return lines.binarySearch { line ->
                when {
                    // [line] is below, keep looking to the left side
                    line.d > index -> 1
                    // [line] is above, keep looking to the right side
                    line.e <= index -> -1
                    // [line] contains the index, return it
                    else -> 0
                }
            }
        }

        /**
         * Finds the line containing the vertical [offset] in a list of lines.
         *
         * @receiver lines to search, must be sorted by [p1.n_2.f]
         * @param offset vertical offset to find line for
         * @return 0 for offsets at or above the top, the last index for offsets at or below the
         * bottom, otherwise the index of the matching line or `-(insertion point + 1)`
         */
        @JvmStatic
        fun ArrayList<p1.n_2>.findLineForVerticalOffset(offset: Float): Int = when {
            // Offsets above the top clamp to the first line and offsets at or past the last line's
            // bottom clamp to the last one, so only offsets in between reach the search.
            offset <= 0 -> 0
            offset >= last().g -> lastIndex
            else -> binarySearch { line ->
                when {
                    // [line] is below [offset]
                    line.f > offset -> 1
                    // [line] is above [offset]
                    line.g <= offset -> -1
                    // [line] contains [offset]
                    else -> 0
                }
            }
        }

        /**
         * Calls [action] for each non-empty line that starts before the end of the packed text
         * [range], beginning with the line that contains its start.
         */
        @JvmStatic
        fun ArrayList<p1.n_2>.forEachTextLine(range: Long, action: (p1.n_2) -> Unit) {
            // The search starts from the line holding the range's G_2.e value. For that offset the
            // result is expected to be a real index, not a negative insertion point.
            var index = findLineForOffset(p1.G_2.e(range))
            val size = size
            while (index < size) {
                val line = this[index]
                // Lines are sorted, so the first line that starts at or after G_2.d(range) ends
                // the walk.
                if (line.b >= p1.G_2.d(range)) {
                    break
                }
                // Lines whose start equals their end hold no text and are not passed to the
                // action.
                if (line.b != line.c) {
                    action(line)
                }
                index++
            }
        }

        // Reads this app's own PackageInfo with no extra flags. Any thrown error, such as
        // NameNotFoundException, is logged through config.g and turned into null.
        @JvmStatic
        fun Context.getPackageInfoSafe(
            config: ya.b
        ): PackageInfo? =
            kotlin.runCatching {
                // API 33 and later use the PackageInfoFlags overload; older levels use the
                // deprecated int-flag overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )
                } else {
                    packageManager.getPackageInfo(packageName, 0)
                }
            }
                .onFailure {
                    config.g.e("Error getting package info: $it.")
                }
                .getOrNull()

        // Builds $referrer and $referring_domain properties from the intent, in insertion order.
        // The URI extra is tried first, then the name extra, and the map may come back empty.
        @JvmStatic
        @Suppress("DEPRECATION")
        fun extractReferrerProperties(
            intent: Intent,
            config: ya.b
        ): LinkedHashMap<String, String> {
            val eventProperties = linkedMapOf<String, String>()
            val referrer: Uri? = intent.getParcelableExtra(Intent.EXTRA_REFERRER)
            val referrerAlternative: String? = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
            // If the referrer Uri has no host, $referrer is still set and the name extra can
            // overwrite it below.
            referrer?.let {
                val referrerString = referrer.toString()
                eventProperties["\$referrer"] = referrerString
                referrer.host?.let {
                    eventProperties["\$referring_domain"] = it
                    // A Uri with a host finishes the lookup, so the name extra is ignored.
                    return eventProperties
                }
            }

            // The raw name becomes $referrer even when no host can be read from it.
            referrerAlternative?.let {
                eventProperties["\$referrer"] = referrerAlternative
                runCatching { Uri.parse(referrerAlternative) }
                    .onFailure {
                        config.g.e("Error parsing string: $referrerAlternative" + ". Exception: $it.")
                    }
                    .getOrNull()
                    ?.let { uri ->
                        uri.host?.let {
                            eventProperties["\$referring_domain"] = it
                        }
                    }
            }
            // Holds whatever was found; both keys are absent when the intent has neither extra.
            return eventProperties
        }

        /**
         * Appends the encoded [key] and the encoded string form of [value] to the builder's
         * parameters when [value] is not null.
         */
        @JvmStatic
        fun lb.c_2.addEventProperty(key: String, value: Any?) {
            // Null values add nothing; any other value is added through its toString form.
            if (value != null) {
                val parameters = a.j
                val stringValue = value.toString()
                // The key and value go through the same pb.b.e call, the key with false and the
                // value with true as its second argument.
                val encodedKey = pb.b.e(key, false)
                val encodedValue = pb.b.e(stringValue, true)
                (parameters.b_2 as pb.n_2).r(encodedKey, encodedValue)
            }
        }
    }
}
