/*
 * Holds one Filament Engine, fetched when the companion first loads, along with loaders built
 * lazily by RendererFactory functions that read that engine back.
 */
package app.render

import com.google.android.filament.Engine
import com.google.android.filament.LightManager
import com.google.ar.sceneform.rendering.EngineInstance

abstract class RenderEngine {
    companion
    object {
        val engine: Engine = EngineInstance.a().b_2 as Engine
        val lightManager: LightManager get() = engine.lightManager

        /**
         * Public because the asset loader factory reads it; the default lazy mode is synchronized,
         * so it is built once.
         */
        val ubershaderLoader by lazy(RendererFactory.ubershaderLoaderFactory)
        private val assetLoader by lazy(RendererFactory.assetLoaderFactory)
        private val resourceLoader by lazy(RendererFactory.resourceLoaderFactory)
        private val engineHelper by lazy(RendererFactory.engineHelperFactory)
    }
}
