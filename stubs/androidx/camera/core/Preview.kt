// Stand-in for CameraX (not served; a device): the preview use case, which hands its frames to a
// surface provider. There is no camera here, so no frame is ever produced.
package androidx.camera.core

class Preview private constructor() {
    fun interface SurfaceProvider {
        /**
         * The request is typed Any here, where CameraX passes a SurfaceRequest.
         */
        fun onSurfaceRequested(request: Any)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}
