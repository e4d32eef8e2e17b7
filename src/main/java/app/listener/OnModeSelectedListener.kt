/*
 * A single callback receives the CaptureMode that a row selection produced.
 */
package app.listener

import modes.CaptureMode

/** Told which measuring mode a mode list's row picked (also named ModeSelectionListener). */
interface OnModeSelectedListener {
    fun onModeSelected(mode: CaptureMode)
}
