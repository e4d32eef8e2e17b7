package app.graphics.layer

import drawing.DrawScope

// Default draw block that draws nothing.
object NoOpDrawBlock : (DrawScope) -> Unit {

    /**
     * GraphicsLayer.drawBlock starts as this object, so an unset block draws nothing.
     */
    override fun invoke(drawScope: DrawScope) {
    }
}
