/*
 * Inflates the plan sheet's layout and holds its three buttons. The buttons are looked up once,
 * when the binding is built.
 */
package app.util

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import bindings.need
import com.mineto.belrilia.R

/** The measure screen's plan sheet (layout sheet_plan_share): copy link, share PDF, save PDF. */
class SheetPlanShareBinding private constructor(val root: View) {
    val primaryButton: TextView = root.need(R.id.primaryButton)
    val shareButton: TextView = root.need(R.id.shareButton)
    val saveButton: TextView = root.need(R.id.saveButton)

    companion object {
        // Inflates with no parent and without attaching. The caller places the root, and any
        // missing button throws at this point, with its resource name.
        fun inflate(inflater: LayoutInflater) = SheetPlanShareBinding(inflater.inflate(R.layout.sheet_plan_share, null, false))
    }
}
