/*
 * Supplies the lazy initializers for RenderEngine: each instance is a zero-argument function whose
 * kind picks which object invoke builds around RenderEngine.engine. Building the asset loader
 * reads RenderEngine.ubershaderLoader, which forces the ubershader loader to be created first.
 */
package app.render

import app.cache.ResourceWrapper
import com.google.android.filament.EntityManager
import com.google.android.filament.gltfio.AssetLoader
import com.google.android.filament.gltfio.ResourceLoader
import com.google.android.filament.gltfio.UbershaderLoader
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RendererFactory(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function0<Any?> {
    /**
     * Any kind other than 0, 1 and 2 falls through to UbershaderLoader.
     */
    override fun invoke(): Any =
        when (kind) {
            0 -> AssetLoader(RenderEngine.engine, RenderEngine.ubershaderLoader as UbershaderLoader, EntityManager.get())
            1 -> ResourceWrapper(RenderEngine.engine)
            2 -> ResourceLoader(RenderEngine.engine, true, false, false)
            else -> UbershaderLoader(RenderEngine.engine)
        }

    companion object {
        val assetLoaderFactory = RendererFactory(0, kind = 0)
        val engineHelperFactory = RendererFactory(0, kind = 1)
        val resourceLoaderFactory = RendererFactory(0, kind = 2)
        val ubershaderLoaderFactory = RendererFactory(0, kind = 3)
    }
}
