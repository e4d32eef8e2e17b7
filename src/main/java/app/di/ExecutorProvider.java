/*
 * Hands out one of three executors held by an ItemMediaBinding, selected by kind: 0 gives
 * mainExecutor, 1 gives callbackExecutor and any other value gives backgroundExecutor. Each is
 * passed through NullChecks.checkNotNull before return, and the binding's own instance is returned
 * on every call.
 */
package app.di;

import java.util.concurrent.Executor;

import app.collect.NullChecks;
import app.inject.Provider;
import app.provider.ItemMediaBinding;

public final class ExecutorProvider implements Provider {
    public final int kind;
    public final ItemMediaBinding module;

    public ExecutorProvider(ItemMediaBinding module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                Executor mainExecutor = (Executor) module.mainExecutor;
                NullChecks.checkNotNull(mainExecutor);
                return mainExecutor;

            case 1:
                Executor callbackExecutor = (Executor) module.callbackExecutor;
                NullChecks.checkNotNull(callbackExecutor);
                return callbackExecutor;

            default:
                Executor backgroundExecutor = (Executor) module.backgroundExecutor;
                NullChecks.checkNotNull(backgroundExecutor);
                return backgroundExecutor;
        }
    }
}
