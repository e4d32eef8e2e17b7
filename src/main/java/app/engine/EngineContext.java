/*
 * Gathers plugin config, settings, cache and the coroutine context into one interface, on top of
 * the thumb-holder and flow-result contracts.
 */
package app.engine;

import app.cache.CacheStore;
import app.continuation.ContextRef;
import app.model.PluginConfig;
import app.model.Settings;
import app.model.ThumbHolder;
import app.scope.FlowResult;

public interface EngineContext extends ThumbHolder, FlowResult {
    PluginConfig getPluginConfig();

    Settings getSettings();

    CacheStore getCache();

    /**
     * The return type is narrowed to ContextRef for users of this interface.
     */
    @Override
    ContextRef getCoroutineContext();
}
