// Stand-in for CameraX (not served; a device): which camera a use case is bound to.
package androidx.camera.core

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_BACK = 1

        /**
         * Only the back camera is defined here, unlike CameraX, which also has
         * DEFAULT_FRONT_CAMERA and a Builder.
         */
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
