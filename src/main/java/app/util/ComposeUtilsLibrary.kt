/*
 * Collects independent helpers in one object. They cover span replacement, a UTF-8 decoder that
 * writes U+FFFD for bad input, view-tree path matching over visible children, colour and luminance
 * checks, and a status-code namer. There are also bit-level readers that unpack 'mesh' boxes from
 * a raw or deflated payload and skip packed fields. The stream readers share the read position of
 * their receiver, so each call advances it and calls must follow the stream's layout in order.
 * findMatchingViews relies on getVisibleChildren, and skipTransformBits relies on readVariableInt.
 */
package app.util

import F2.B_2
import F2.s_2
import N5.H_2
import P0.q_2
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.measure.ui.AnimatedBorderCoroutine
import app.measure.ui.DepthUnitLabel
import app.measure.ui.SheetItem
import app.measure.ui.UnitLabel
import app.ui.LengthUnit
import p1.E_2
import java.util.ArrayList
import java.util.zip.Inflater
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow

/**
 * Holds no fields of its own; the only shared state is the buffer isColorDark keeps in T1.a_2.a.
 */
object ComposeUtilsLibrary {
    /**
     * getSpans returns every span of o's class that overlaps f..t, and the check below narrows
     * these to exact duplicates. For example, setting a bold span twice on 0..5 leaves one span,
     * while a bold span on 0..4 stays beside it.
     */
    fun replaceSpan(b: SpannableStringBuilder, o: Any, f: Int, t: Int) {
        for (x in b.getSpans(f, t, o.javaClass)) {
            // Only spans of the same class with exactly this range and exclusive flags are
            // replaced, so reapplying a style does not stack. Overlapping spans with other ranges
            // or flags stay.
            if (b.getSpanStart(x) == f && b.getSpanEnd(x) == t &&
                b.getSpanFlags(x) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) {
                b.removeSpan(x)
            }
        }
        b.setSpan(o, f, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // decodes UTF-8, writing U+FFFD for every malformed or overlong sequence
    fun decodeUtf8(data: ByteArray, offset: Int, limit: Int): String {
        // limit is exclusive. offset == limit is allowed and returns an empty string. The
        // exception message reports the array size and both bounds.
        if (offset < 0 || limit > data.size || offset > limit) {
            throw IndexOutOfBoundsException("size=${data.size} beginIndex=$offset endIndex=$limit")
        }
        // Every input byte yields at most one char, and a four-byte sequence yields only two, so
        // this buffer never overflows.
        val chars = CharArray(limit - offset)
        // index walks the input bytes, while length counts chars written, which can fall behind
        // index for multi-byte sequences.
        var index = offset
        var length = 0
        while (index < limit) {
            // Bytes are signed, so 0..127 is ASCII. For a negative byte, the arithmetic shifts
            // below equal -2 exactly for leads 110xxxxx (shr 5), 1110xxxx (shr 4) and 11110xxx
            // (shr 3).
            val b0 = data[index].toInt()
            if (b0 >= 0) {
                // run of single-byte characters
                chars[length++] = b0.toChar()
                index++
                while (index < limit && data[index] >= 0) {
                    chars[length++] = data[index++].toInt().toChar()
                }
            } else if (b0 shr 5 == -2) {
                // two-byte sequence
                if (limit <= index + 1) {
                    chars[length++] = '\ufffd'
                    index += 1
                } else {
                    val b1 = data[index + 1].toInt()
                    // A non-continuation second byte gets U+FFFD for the lead alone, and the next
                    // step decodes that byte again as a possible lead.
                    if (b1 and 0xc0 != 0x80) {
                        chars[length++] = '\ufffd'
                        index += 1
                    } else {
                        // The lead byte is sign-extended, and the constant cancels both the 110
                        // prefix and the continuation marker. For example, C3 A9 gives (0xFFFFFFC3
                        // shl 6) xor 0xFFFFFFA9 xor 0xF80 = 0xE9.
                        val codePoint = b0 shl 6 xor (b1 xor 0xf80)
                        // A result below 0x80 means an overlong form (lead C0 or C1), so it is
                        // replaced rather than decoded.
                        chars[length++] = if (codePoint < 0x80) '\ufffd' else codePoint.toChar()
                        index += 2
                    }
                }
            } else if (b0 shr 4 == -2) {
                // three-byte sequence
                if (limit <= index + 2) {
                    chars[length++] = '\ufffd'
                    // A truncated sequence consumes the lead plus any valid continuation bytes, so
                    // the next loop step starts at the first byte that could begin a character.
                    index += if (limit <= index + 1 || data[index + 1].toInt() and 0xc0 != 0x80) 1 else 2
                } else {
                    val b1 = data[index + 1].toInt()
                    if (b1 and 0xc0 != 0x80) {
                        chars[length++] = '\ufffd'
                        // Only the lead is consumed, so the byte at index + 1 is decoded afresh on
                        // the next step.
                        index += 1
                    } else {
                        val b2 = data[index + 2].toInt()
                        if (b2 and 0xc0 == 0x80) {
                            // The constant cancels the sign-extended prefixes of all three bytes.
                            // For example, E2 82 AC decodes to 0x20AC. Results below 0x800 are
                            // overlong, and D800–DFFF are lone surrogates; both become U+FFFD.
                            val codePoint = b0 shl 12 xor (b2 xor 0xfffe1f80.toInt() xor (b1 shl 6))
                            chars[length++] = if (codePoint < 0x800) {
                                '\ufffd'
                            } else if (codePoint in 0xd800 until 0xe000) {
                                '\ufffd'
                            } else {
                                // Three-byte results stay below 0x10000, so one char always holds
                                // them.
                                codePoint.toChar()
                            }
                            index += 3
                        } else {
                            chars[length++] = '\ufffd'
                            // The lead and the valid second byte are consumed, and the bad third
                            // byte starts the next step. For example, E2 82 41 gives U+FFFD and
                            // then 'A'.
                            index += 2
                        }
                    }
                }
            } else if (b0 shr 3 == -2) {
                // four-byte sequence, written as a surrogate pair
                if (limit <= index + 3) {
                    chars[length++] = '\ufffd'
                    // As in the three-byte case, each continuation byte present before the first
                    // bad or missing one is consumed. For example, F0 9F at the very end consumes
                    // two bytes for one U+FFFD.
                    index += if (limit <= index + 1 || data[index + 1].toInt() and 0xc0 != 0x80) {
                        1
                    } else if (limit <= index + 2 || data[index + 2].toInt() and 0xc0 != 0x80) {
                        2
                    } else {
                        3
                    }
                } else {
                    val b1 = data[index + 1].toInt()
                    if (b1 and 0xc0 != 0x80) {
                        chars[length++] = '\ufffd'
                        index += 1
                    } else {
                        val b2 = data[index + 2].toInt()
                        if (b2 and 0xc0 != 0x80) {
                            chars[length++] = '\ufffd'
                            index += 2
                        } else {
                            val b3 = data[index + 3].toInt()
                            if (b3 and 0xc0 == 0x80) {
                                // For example, F0 9F 98 80 decodes to 0x1F600. Leads F5–F7 and F4
                                // 90+ exceed 0x10FFFF and are rejected below.
                                val codePoint = b0 shl 18 xor (b3 xor 0x381f80 xor (b2 shl 6) xor (b1 shl 12))
                                // The range checks run in this order, and a rejected value still
                                // consumes all four bytes.
                                if (codePoint > 0x10ffff) {
                                    chars[length++] = '\ufffd'
                                } else if (codePoint in 0xd800 until 0xe000) {
                                    chars[length++] = '\ufffd'
                                } else if (codePoint < 0x10000) {
                                    // A value below 0x10000 would have fitted in fewer bytes, so
                                    // this four-byte form is overlong.
                                    chars[length++] = '\ufffd'
                                } else if (codePoint != 0xfffd) {
                                    // 0xD7C0 is 0xD800 minus (0x10000 shr 10), so the 0x10000
                                    // offset is folded in. For example, 0x1F600 becomes D83D DE00.
                                    chars[length++] = ((codePoint ushr 10) + 0xd7c0).toChar()
                                    chars[length++] = ((codePoint and 0x3ff) + 0xdc00).toChar()
                                } else {
                                    chars[length++] = '\ufffd'
                                }
                                index += 4
                            } else {
                                chars[length++] = '\ufffd'
                                index += 3
                            }
                        }
                    }
                }
            } else {
                // This covers stray continuation bytes and leads F8–FF.
                chars[length++] = '\ufffd'
                index++
            }
        }
        // Only the first length chars are copied, so spare buffer room left by multi-byte input is
        // dropped. For example, E2 82 AC fills one char of a three-char buffer.
        return chars.concatToString(0, length)
    }

    /**
     * All four edges are inclusive: a_3..c bounds x and b..d bounds y.
     */
    fun containsPoint(pt: O0.d_2, x: Float, y: Float) =
        x <= pt.c && pt.a_3 <= x && y <= pt.d && pt.b <= y

    fun isEqual(a: Int, b: Int): Boolean = a == b


    // walks the view tree along the given path and collects the views that match it
    fun findMatchingViews(view: View?, path: List<A5.d_2>, depth: Int, index: Int, mapKey: String): ArrayList<z5.e_2> {
        // Keys grow by one index per level, for example "root.0.3".
        val pathWithIndex = "$mapKey.$index"
        // Each call builds its own list, and callers append it to theirs, so the order follows a
        // depth-first walk of the visible tree.
        val result = arrayListOf<z5.e_2>()
        // A null view ends this branch with no matches.
        if (view == null) return result
        // Past the end of the path, this view and its whole visible subtree are collected.
        val pathEntity = if (depth < path.size) path[depth] else run {
            result.add(z5.e_2(view, pathWithIndex))
            if (view is ViewGroup) {
                view.getVisibleChildren().forEachIndexed { index, view ->
                    result.addAll(findMatchingViews(view, path, depth + 1, index, pathWithIndex))
                }
            }
            return result
        }

        // ".." re-matches the parent's visible children, including this view, against the next
        // path step.
        if (pathEntity.a == "..") {
            (view.parent as? ViewGroup)?.getVisibleChildren()?.forEachIndexed { index, view ->
                result.addAll(findMatchingViews(view, path, depth + 1, index, pathWithIndex))
            }
            return result
        }

        // "." accepts this view and stops descending.
        if (pathEntity.a == ".") {
            result.add(z5.e_2(view, pathWithIndex))
            return result
        }

        // An index of -1 accepts any position. index counts only visible siblings, so hiding a
        // view shifts the indices of the views after it.
        if (pathEntity.b != -1 && index != pathEntity.b) return result

        // canonicalName is null for anonymous and local classes, so such views can match only
        // through the simple-name fallback below.
        if (view.javaClass.canonicalName != pathEntity.a) {
            // Expected names containing "android." may match on simple class name alone.
            val hasUncommonClass = ".*android\\..*".toRegex().matches(pathEntity.a)
            // Any other expected name must equal the canonical name exactly.
            if (!hasUncommonClass) {
                return result
            }

            // For example, an expected android.widget.TextView matches on the simple name TextView
            // alone, so any class with that simple name passes this check.
            val RT_parts = pathEntity.a.split(".")
            if (RT_parts.isEmpty()) return result

            val fullClassName = view.javaClass.simpleName
            val requiredClassName = RT_parts.last()

            if (fullClassName != requiredClassName) return result
        }

        // A config of 0 leaves only the class name and index to decide. For example, 3 checks both
        // the id and the A5.f_2.i text.
        val config = pathEntity.h
        // Bits 1, 2, 8, 0x10 and 4 select the id, A5.f_2.i text, content description, A5.f_2.g
        // text and tag checks. Each accepts either the raw value or its H_2-converted form.
        if (1 and config > 0) if (pathEntity.c != view.id) return result
        if (2 and config > 0) {
            val text = A5.f_2.i(view)
            val text2 = H_2.e(H_2.M(text))
            if (pathEntity.d != text && pathEntity.d != text2) return result
        }
        if (8 and config > 0) {
            // A null content description is compared as an empty string.
            val text = view.contentDescription?.toString() ?: ""
            val text2 = H_2.e(H_2.M(text))
            if (pathEntity.f != text && pathEntity.f != text2) return result
        }
        if (0x10 and config > 0) {
            val text = A5.f_2.g(view)
            val text2 = H_2.e(H_2.M(text))
            if (pathEntity.g != text && pathEntity.g != text2) return result
        }
        if (4 and config > 0) {
            // A null tag also compares as an empty string. Only the plain tag is read, not tags
            // set with a key.
            val text = view.tag?.toString() ?: ""
            val text2 = H_2.e(H_2.M(text))
            if (pathEntity.e != text && pathEntity.e != text2) return result
        }
        // Only views at the last path step are collected; earlier matches only lead the search
        // deeper.
        if (depth == path.size - 1) result.add(z5.e_2(view, pathWithIndex))
        // Descent continues after a match at the last step. Children then get depth path.size, so
        // the past-the-end branch collects every visible descendant as well.
        if (view is ViewGroup) {
            view.getVisibleChildren().forEachIndexed { index, view ->
                result.addAll(findMatchingViews(view, path, depth + 1, index, pathWithIndex))
            }
        }
        return result
    }

    // returns only the visible children of this viewgroup.
    fun ViewGroup.getVisibleChildren(): ArrayList<View> {
        val tempList = arrayListOf<View>()
        for (i in 0..<this.childCount) {
            val child = this.getChildAt(i)
            // Both INVISIBLE and GONE children are left out.
            if (child.visibility == View.VISIBLE) tempList.add(child)
        }
        return tempList
    }

    // walks up from this view through its ancestors and returns the first non-null mapped value
    fun View.getSemanticsInfo(): U3.g_2? =
        generateSequence(this, U3.h_2.b).mapNotNull(U3.h_2.c).firstOrNull() as U3.g_2?

    fun resolveColorAttr(attr: Int, defaultColor: Int, context: Context): Int = r4.e_2.C(context, attr)?.let {
            // A nonzero resourceId means the attribute points to a color resource; otherwise data
            // holds the color itself.
            if (it.resourceId != 0) context.getColor(it.resourceId) else it.data
        } ?: defaultColor

    /**
     * This follows the same resourceId-or-data rule as resolveColorAttr, but there is no fallback:
     * the lookup's result is always used.
     */
    fun resolveViewColor(view: View, attr: Int): Int =
        r4.e_2.E(attr, view.context, view.javaClass.canonicalName).let {
            if (it.resourceId != 0) view.context.getColor(it.resourceId) else it.data
        }

    val Lc.i_2.duration: Long get() = f().c

    /**
     * Codes 1, 9, 11 and 12 have no name and fall through to the unknown message.
     */
    fun statusCodeToString(statusCode: Int): String = when (statusCode) {
            -1 -> "SUCCESS_CACHE"
            0 -> "SUCCESS"
            2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
            3 -> "SERVICE_DISABLED"
            4 -> "SIGN_IN_REQUIRED"
            5 -> "INVALID_ACCOUNT"
            6 -> "RESOLUTION_REQUIRED"
            7 -> "NETWORK_ERROR"
            8 -> "INTERNAL_ERROR"
            10 -> "DEVELOPER_ERROR"
            13 -> "ERROR"
            14 -> "INTERRUPTED"
            15 -> "TIMEOUT"
            16 -> "CANCELED"
            17 -> "API_NOT_CONNECTED"
            18 -> "DEAD_CLIENT"
            19 -> "REMOTE_EXCEPTION"
            20 -> "CONNECTION_SUSPENDED_DURING_CALL"
            21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
            // Codes are matched exactly. Anything else, for example 99, yields "unknown status
            // code: 99".
            22 -> "RECONNECTION_TIMED_OUT"
            else -> "unknown status code: $statusCode"
        }

    fun E_2.getCursorRange(cursorOffset: Int): A1.f_2 {
        // Empty text always takes i(). Offset 0 skips the left neighbour check and offset ==
        // length skips the right one.
        val v = a_3.a.a.length != 0 && e(cursorOffset).let {
            (cursorOffset != 0 && it == e(cursorOffset - 1)) || (cursorOffset != a_3.a.a.length && it == e(
                cursorOffset + 1
            ))
        }
        // When either neighbour gives the same e() value as the offset, a() builds the range;
        // otherwise i() does. For example, at offset 3 of five-long text, e(3) == e(2) picks a(3).
        return if (v) a(cursorOffset) else i(cursorOffset)
    }

    // true when the relative luminance (Y of CIE XYZ) is above 0.5
    fun Int.isColorDark(): Boolean {
        // 0 is fully transparent black; it returns false without computing luminance. Alpha is
        // never considered.
        if (this == 0) {
            // This is the only input that skips the colour maths. Fully transparent white still
            // runs it and returns true.
            return false
        }
        // This reuses the array held in T1.a_2.a, allocating and storing one only when it is
        // empty.
        val sOutXyz = T1.a_2.a.get() ?: DoubleArray(3).also { T1.a_2.a.set(it) }
        val r = Color.red(this)
        val g = Color.green(this)
        val b = Color.blue(this)
        // The shared buffer must hold exactly three doubles, or require throws
        // IllegalArgumentException.
        require(sOutXyz.size == 3) { "outXyz must have a length of 3." }
        val c1 = r / 255.0
        // Linearizes sRGB. For example, 128 gives about 0.216, so Y is about 21.6 and the result
        // is false; white gives Y = 100 and the result is true.
        val c2 = if (c1 < 0.04045) (c1 / 12.92) else (((c1 + 0.055) / 1.055).pow(2.4))
        val c3 = g / 255.0
        val c4 = if (c3 < 0.04045) (c3 / 12.92) else (((c3 + 0.055) / 1.055).pow(2.4))
        val c5 = b / 255.0
        val c6 = if (c5 < 0.04045) (c5 / 12.92) else (((c5 + 0.055) / 1.055).pow(2.4))
        // These rows are the standard linear-sRGB-to-XYZ matrix for the D65 white point. All three
        // results are written to the shared buffer, but only Y decides the answer.
        sOutXyz[0] = ((0.4124 * c2) + (0.3576 * c4) + (0.1805 * c6)) * 100
        sOutXyz[1] = ((0.2126 * c2) + (0.7152 * c4) + (0.0722 * c6)) * 100
        sOutXyz[2] = ((0.0193 * c2) + (0.1192 * c4) + (0.9505 * c6)) * 100
        // Y was scaled by 100, so dividing brings it back to 0..1 before comparing. Pure green, Y
        // about 71.5, returns true, and pure blue, Y about 7.2, returns false.
        return sOutXyz[1] / 100.0 > 0.5
    }

    /**
     * dst's alpha is scaled first (255 × 0.5 rounds to 128) before it is combined with src.
     */
    fun blendAlpha(src: Int, alpha: Float, dst: Int): Int =
        T1.a_2.b(T1.a_2.d(dst, Math.round(Color.alpha(dst) * alpha)), src)

    // reads the 'mesh' boxes of a raw or deflate-compressed payload; null if the data is malformed
    fun s_2.readCompressedFrames(): ArrayList<b3.e_2>? {
        // source starts as this receiver and is replaced by a new buffer for deflated data, so the
        // box loop reads from whichever one holds the uncompressed bytes.
        var source = this
        // Any nonzero t() result makes the whole read return null before the tag is read.
        if (t() != 0) return null
        G(7)
        // Each case packs four tag characters into one int, the first character in the high byte.
        when (g()) {
            0x64666c38 -> { // 'dfl8'
                source = s_2()
                // nowrap mode expects raw deflate data with no zlib header.
                val inflater = Inflater(true)
                try {
                    // A false result from B_2.G returns null, and the finally block still runs
                    // first.
                    if (!B_2.G(this, source, inflater)) return null
                } finally {
                    // The inflater's native memory is released even when inflating fails or
                    // returns early.
                    inflater.end()
                }
            }
            // Raw payloads keep source as this receiver and read its boxes directly.
            0x72617720 -> { } // 'raw '
            else -> return null
        }

        val frames = arrayListOf<b3.e_2>()
        // Boxes run from source's current position b_2 up to its limit c. Each box's size counts
        // from the box's own start, so a 20-byte box at position 8 ends at 28.
        var position = source.b_2
        val limit = source.c
        while (position < limit) {
            val nextPosition = source.g() + position
            // A box size of zero or less would never advance the loop, and a size past limit would
            // read beyond the payload.
            if (nextPosition <= position || nextPosition > limit) return null
            if (source.g() != 0x6d657368) { // 'mesh'
                // Boxes of any other type are skipped whole by seeking to their end.
                source.F(nextPosition)
                position = nextPosition
                continue
            }

            // The labelled run lets any bad count or index return null from the block, and the
            // elvis below turns that into null for the whole read.
            val mesh = run parse@{
                val entryCount = source.g()
                // Entry counts outside 0..10 000 end the read before any array is sized from them.
                if (entryCount < 0 || entryCount > 10_000) return@parse null
                // Each 32-bit int is reinterpreted as an IEEE float by Float.fromBits.
                val originalEntries = FloatArray(entryCount) { _ ->
                    Float.fromBits(source.g())
                }
                val sampleCount = source.g()
                if (sampleCount < 0 || sampleCount > 32_000) return@parse null
                val vectorsPerSample = 5
                val log2 = ln(2.0)
                // This is enough bits for a zigzag delta spanning the whole table. For example,
                // 100 entries gives ceil(log2 200) = 8.
                val numBits = ceil(ln(entryCount * 2.0) / log2).toInt()
                // The bit reader covers source's whole backing array, so its bit positions are
                // absolute within that array.
                val data = source.a
                val matrix = A3.g_2(data.size, data)
                // The bit reader starts at the current byte position of source, converted to bits.
                matrix.q(source.b_2 * 8)
                // Decoded floats are laid out sample by sample, five per sample, in component
                // order.
                val unpackedEntries = FloatArray(sampleCount * vectorsPerSample)
                val vector = IntArray(vectorsPerSample)
                var index = 0
                repeat(sampleCount) { _ ->
                    for (j in 0..<vectorsPerSample) {
                        // zigzag-encoded delta against the previous value of this component
                        val bits = matrix.i(numBits)
                        // Zigzag decoding maps 3 to -2 and 4 to +2. Each of the five components
                        // keeps its own running index, starting at 0.
                        val internalIndex = (bits shr 1 xor -(bits and 1)) + vector[j]
                        // An index outside the entry table ends the read with null.
                        if (internalIndex >= entryCount || internalIndex < 0) return@parse null
                        unpackedEntries[index] = originalEntries[internalIndex]
                        vector[j] = internalIndex
                        index++
                    }
                }

                // align to the next byte boundary
                matrix.q(matrix.g() + 7 and 7.inv())
                // For example, bit offset 13 was rounded up to 16 before this 32-bit read.
                val arrayCount = matrix.i(32)
                // each array header takes 8 + 8 + 32 bits, so the count cannot exceed what is left
                if (arrayCount < 0 || arrayCount > matrix.b() / 48) return@parse null
                val dataArrays = arrayOfNulls<F2.x_2>(arrayCount)
                for (arrayIndex in 0..<arrayCount) {
                    // offsetIndices and amplitudes are 8-bit fields, so each lies in 0..255.
                    val offsetIndices = matrix.i(8)
                    val amplitudes = matrix.i(8)
                    val elementCount = matrix.i(32)
                    // Element counts outside 0..128 000 end the read before the two arrays are
                    // sized.
                    if (elementCount < 0 || elementCount > 128_000) return@parse null
                    // For example, 32 000 samples gives ceil(log2 64 000) = 16 bits per delta.
                    val numBits1 = ceil(ln(sampleCount * 2.0) / log2).toInt()
                    // Each element takes three floats here and two in flowVectors, all copied from
                    // one decoded sample.
                    val radiusOffsets = FloatArray(elementCount * 3)
                    val flowVectors = FloatArray(elementCount * 2)
                    var innerRadiusOffsets = 0
                    for (branchIndex in 0..<elementCount) {
                        val bits = matrix.i(numBits1)
                        // The running sample index is cumulative across the elements of one array
                        // and restarts at 0 for each array.
                        innerRadiusOffsets = (bits shr 1 xor -(bits and 1)) + innerRadiusOffsets
                        // A running index outside 0 until sampleCount ends the read, so every
                        // copied sample exists.
                        if (innerRadiusOffsets < 0 || innerRadiusOffsets >= sampleCount) return@parse null
                        val radiusIndex = branchIndex * 3
                        val entryIndex = innerRadiusOffsets * vectorsPerSample
                        // Each sample holds five floats: components 0–2 go to radiusOffsets and
                        // 3–4 go to flowVectors.
                        radiusOffsets[radiusIndex] = unpackedEntries[entryIndex]
                        radiusOffsets[radiusIndex + 1] = unpackedEntries[entryIndex + 1]
                        radiusOffsets[radiusIndex + 2] = unpackedEntries[entryIndex + 2]
                        val flowVectorIndex = branchIndex * 2
                        flowVectors[flowVectorIndex] = unpackedEntries[entryIndex + 3]
                        flowVectors[flowVectorIndex + 1] = unpackedEntries[entryIndex + 4]
                    }
                    dataArrays[arrayIndex] = F2.x_2(radiusOffsets, offsetIndices, flowVectors, amplitudes)
                }
                // One mesh box yields one b3.e_2 holding one array per header read.
                b3.e_2(dataArrays)
            } ?: return null

            frames.add(mesh)
            // Seeking by box size keeps the byte position correct regardless of how many bits the
            // bit reader consumed.
            source.F(nextPosition)
            position = nextPosition
        }

        // A payload with no mesh boxes returns an empty list, not null; null marks only malformed
        // data.
        return frames
    }

    // reads up to three chained fields; each next field is read only when the previous one is all ones
    fun A3.g_2.readVariableInt(bitCount0: Int, bitCount1: Int, bitCount2: Int): Int {
        // Thirty-one bits at most keeps 1 shl n positive.
        F2.b.e(max(max(bitCount0, bitCount1), bitCount2) <= 31)
        // For example, a width of 5 gives mask 31, so a first field reading 31 is the signal to
        // read the next one.
        val mask0 = (1 shl bitCount0) - 1
        val mask1 = (1 shl bitCount1) - 1
        sc.b.e(sc.b.e(mask0, mask1), 1 shl bitCount2)

        // This returns -1 whenever too few bits remain for the next field.
        if (b() < bitCount0) return -1
        var value = i(bitCount0)
        // For example, with (5, 8, 16): 31 continues, and 31 + 255 continues again, up to a
        // maximum of 31 + 255 + 65 535.
        if (value == mask0) {
            if (b() < bitCount1) return -1
            val next = i(bitCount1)
            value += next
            if (next == mask1) {
                if (b() < bitCount2) return -1
                value += i(bitCount2)
            }
        }
        return value
    }

    fun View.setViewTag(value: U3.g_2) = setTag(2131362707, value)

    // skips two fixed fields followed by two optional ones
    fun A3.g_2.skipFlags() {
        // t(3) and t(8) always run, and the two flags are read next, before either optional field.
        t(3)
        t(8)
        val hasExtra = h()
        val isOrphaned = h()
        // t(5) and t(6) run only when their flag was read as true, and in that order.
        if (hasExtra) t(5)
        if (isOrphaned) t(6)
    }

    /**
     * Advances the bit reader past one record without keeping any value. A 2-bit type picks the
     * layout: 0 skips six bits, 1 skips length × 7 bits, and 2 walks length angle entries. Type 3
     * reads only the length.
     */
    fun A3.g_2.skipTransformBits() {
        val type = i(2)
        var angleBits = 6
        if (type == 0) {
            t(6)
            return
        }
        var bitCount = 5
        // A result of -1 (out of bits) gives a length of 0.
        val length = readVariableInt(5, 8, 16) + 1
        if (type == 1) {
            // For example, a variable value of 2 gives length 3, and 21 bits are skipped.
            t(length * 7)
        } else if (type == 2) {
            val flag = h()
            // With the flag set, angles take 8 bits in steps of 1; otherwise they take 6 bits in
            // steps of 5.
            val shiftMultiplier = if (flag) 1 else 5
            if (flag) {
                bitCount = 7
            }
            if (flag) {
                angleBits = 8
            }
            var index = 0
            while (index < length) {
                val angle: Int
                // A set leading flag marks an entry that skips seven bits and counts as angle 0.
                if (h()) {
                    t(7)
                    angle = 0
                } else {
                    // && short-circuits, so i(bitCount) is read only when the 2-bit prefix is 3,
                    // and s() runs only when that value times the multiplier is nonzero.
                    if (i(2) == 3 && i(bitCount) * shiftMultiplier != 0) {
                        s()
                    }
                    // For example, without the flag a stored 36 gives 180, and with it a stored 90
                    // gives 90.
                    angle = i(angleBits) * shiftMultiplier
                    if (angle != 0 && angle != 180) {
                        s()
                    }
                    // s() always runs once more for every entry that takes this branch.
                    s()
                }
                // A non-axis angle may consume one extra entry from length.
                if (angle != 0 && angle != 180 && h()) {
                    index++
                }
                index++
            }
        }
    }

    /**
     * These throwers return Nothing, so they work in expression position and the compiler treats
     * code after them as unreachable.
     */
    fun throwIllegalArgument(message: String): Nothing = throw IllegalArgumentException(message)

    fun failIllegalState(message: String): Nothing = throw IllegalStateException(message)

    fun failIllegalStateWithMessage(message: String): Nothing = throw IllegalStateException(message)

    /**
     * An exception is thrown only when condition is false. Its argument is built from message and
     * the receiver, which may be null.
     */
    fun Any?.checkArgument(message: String, condition: Boolean) { if (!condition) throw Bc.r_2(J.f_2.v(message, this)) }

}
