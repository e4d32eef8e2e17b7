/*
 * Collects name=value strings through a, and separately walks the same list backwards to apply its
 * t_2 entries to a Path through g_2.a.
 */
package form

import H4.g_2
import android.graphics.Path
import v5.v_2
import x4.t_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

class FormBodyBuilder(val bodyBuilders: ArrayList<Any?>) : v_2 {

    constructor(variant: Int) : this(
        when (variant) {
            2 -> ArrayList()
            else -> ArrayList()
        }
    )

    @Throws(UnsupportedEncodingException::class)
    override fun a(name: String, value: String) {
        // Only the value is form-encoded, not the name: name q and value "a b&c" give q=a+b%26c.
        bodyBuilders.add(
            String.format(
                Locale.US,
                "%s=%s",
                name,
                URLEncoder.encode(value, "UTF-8")
            )
        )
    }


    fun applyTransforms(path: Path) {
        for (i in bodyBuilders.indices.reversed()) {

            val grouping1 = bodyBuilders[i] as t_2?

            if (grouping1 == null || grouping1.a) continue

            // The values are scaled to fractions, so 50 becomes 0.5 for the first two arguments
            // and 180 becomes 0.5 for the third.
            g_2.a(
                path,
                grouping1.d.k() / 100.0f,
                grouping1.e.k() / 100.0f,
                grouping1.f.k() / 360.0f
            )
        }
    }


}
