/*
 * Handles one drag step on the measuring box's edge. Each pointer change is consumed, the vertical
 * drag is added to innerLeft and clamped, and when border is set the horizontal drag is added to
 * outerLeft and clamped as well.
 */
package app.measure.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn

/**
 * Drags the measuring box's edge: its height follows the drag, within the screen (and in 3D its
 * width too); [offset] is the smallest size.
 */
class BorderDragHandler(
    val scope: PointerInputScope,
    val border: Boolean,
    val offset: Dp,
    val stroke: Dp,
    val inset: Dp,
    val outerLeft: MutableState<Dp>,
    val innerLeft: MutableState<Dp>,
    val outerRight: MutableState<Dp>,
    val innerRight: MutableState<Dp>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        with(scope) {
            // Pixels become Dp through the pointer scope's density. A drag past inset leaves
            // innerLeft at inset, and one below offset leaves it at offset; offset must not exceed
            // inset, or coerceIn throws.
            innerLeft.value = (innerLeft.value + dragAmount.y.toDp()).coerceIn(offset, inset)
            if (border) outerLeft.value = (outerLeft.value + dragAmount.x.toDp()).coerceIn(offset, stroke)
        }
    }
}
