// Stand-in for CameraX (not served; a device): binds use cases to a lifecycle owner and keeps them
// while it lives.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    /** The use cases bound now, with the camera each is bound to. */
    val bound = mutableMapOf<Any, CameraSelector>()

    /**
     * Returns nothing here, where CameraX returns the bound Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: Any) {
        useCases.forEach { bound[it] = selector }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) useCases.forEach { bound.remove(it) }
        })
    }

    fun unbindAll() = bound.clear()

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
