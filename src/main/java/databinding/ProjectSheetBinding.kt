/*
 * Finds the sheet's three action rows once. inflate is the only way to build one, and it casts the
 * root of sheet_project_share to LinearLayout, so that root must be one.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import bindings.need
import com.mineto.belrilia.R

/** The project's share sheet (layout sheet_project_share): copy link, share PDF, save PDF. */
class ProjectSheetBinding private constructor(val root: LinearLayout) {
    val primaryAction: TextView = root.need(R.id.primaryAction)
    val secondaryAction: TextView = root.need(R.id.secondaryAction)
    val tertiaryAction: TextView = root.need(R.id.tertiaryAction)

    companion object {
        fun inflate(inflater: LayoutInflater) = ProjectSheetBinding(inflater.inflate(R.layout.sheet_project_share, null, false) as LinearLayout)
    }
}
