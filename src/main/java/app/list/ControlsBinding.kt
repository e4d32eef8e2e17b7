package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The home tab's mode list and the view that holds it. */
class ControlsBinding(@JvmField val root: View, @JvmField val recyclerView: RecyclerView)
