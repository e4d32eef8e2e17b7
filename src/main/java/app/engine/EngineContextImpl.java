/*
 * Implements the engine context by copying four values from an EngineConfig once at construction
 * and handing them out unchanged. The coroutine context is the one exception: it is read from the
 * scope provider on each call.
 */
package app.engine;

import app.cache.CacheStore;
import app.client.ScopeProvider;
import app.continuation.ContextRef;
import app.model.Emitter;
import app.model.PluginConfig;
import app.model.ProjectsFragment;
import app.model.Settings;

public final class EngineContextImpl implements EngineContext {
    public final ScopeProvider scope;
    public final PluginConfig pluginConfig;

    public final CacheStore cache;
    public final ProjectsFragment dispatcher;
    public final Settings settings;

    /**
     * Settings, plugin config, dispatcher and cache are taken from engineConfig here, so a later
     * change to engineConfig's fields does not reach this object.
     */
    public EngineContextImpl(ScopeProvider scopeProvider, EngineConfig engineConfig) {
        this.scope = scopeProvider;
        this.settings = engineConfig.settings;
        this.pluginConfig = engineConfig.pluginConfig;
        this.dispatcher = engineConfig.dispatcher;
        this.cache = engineConfig.cache;
    }

    @Override
    public PluginConfig getPluginConfig() {
        return this.pluginConfig;
    }

    @Override
    public Settings getSettings() {
        return this.settings;
    }

    /**
     * The dispatcher is returned as the Emitter, so a ProjectsFragment must also be an Emitter for
     * this to compile.
     */
    @Override
    public Emitter getEmitter() {
        return this.dispatcher;
    }

    @Override
    public CacheStore getCache() {
        return this.cache;
    }

    /**
     * The context comes from the scope on every call rather than being cached, so it tracks
     * whatever the scope currently returns.
     */
    @Override
    public ContextRef getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }
}
