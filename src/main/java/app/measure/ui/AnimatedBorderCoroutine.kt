/*
 * Serves as a pointer-input block that turns drag gestures into updates of four shared Dp states
 * through a BorderDragHandler. Each invocation builds a fresh handler from the constructor values,
 * so the states it writes are the ones the caller passed in.
 */
package app.measure.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

class AnimatedBorderCoroutine(
    val border: Boolean,
    val offset: Dp,
    val stroke: Dp,
    val inset: Dp,
    val outerLeft: MutableState<Dp>,
    val innerLeft: MutableState<Dp>,
    val outerRight: MutableState<Dp>,
    val innerRight: MutableState<Dp>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        val dragHandler = BorderDragHandler(
            scope,
            border,
            offset,
            stroke,
            inset,
            outerLeft,
            innerLeft,
            outerRight,
            innerRight
        )
        // Every drag movement is forwarded to the handler; the other callbacks keep their defaults
        scope.detectDragGestures(onDrag = dragHandler)
    }
}
