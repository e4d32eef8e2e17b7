package app.binding

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The measure screen's tools sheet (layout bottom_sheet_tools_modal). */
class BottomToolsBinding(
    val root: ConstraintLayout,
    val card: CardView,
    val recycler: RecyclerView,
    val text: TextView,
    val container: View,
    val divider: View,
)
