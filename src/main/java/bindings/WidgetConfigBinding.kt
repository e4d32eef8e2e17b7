package bindings

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The widget's configuration screen (layout widget_config): its confirm button and mode list. */
class WidgetConfigBinding(val root: ConstraintLayout, val confirmButton: Button, val modeList: RecyclerView)
