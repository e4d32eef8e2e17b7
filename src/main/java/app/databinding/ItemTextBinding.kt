package app.databinding

import android.widget.TextView

/** A plain text row (layout experiment): the row is its label. */
class ItemTextBinding(@JvmField val root: TextView, @JvmField val label: TextView)
