package app.measure.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import w0.X_2

class AnimatedBorderCoroutine(
    val border: Boolean,
    val offset: Float,
    val stroke: Float,
    val inset: Float,
    val outerLeft: X_2,
    val innerLeft: X_2,
    val outerRight: X_2,
    val innerRight: X_2
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // The handler is built once per invocation with the values held when this block starts,
        // not rebuilt for each drag.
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
