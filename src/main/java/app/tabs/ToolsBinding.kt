/*
 * Holds three card references the fragment assigns later. Reading one before assignment throws
 * UninitializedPropertyAccessException.
 */
package app.tabs

import androidx.constraintlayout.widget.ConstraintLayout

/** The tools tab's cards the fragment keeps: level, ring and ruler (the compass card is wired at once). */
class ToolsBinding {
    lateinit var secondToolCard: ConstraintLayout
    lateinit var thirdToolCard: ConstraintLayout
    lateinit var fourthToolCard: ConstraintLayout
}
