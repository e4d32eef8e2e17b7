/*
 * Builds a FileStore for one of three fixed file names, chosen by the kind given at construction.
 * Every get() resolves the Application from contextProvider and constructs a new store; nothing is
 * cached here.
 */
package app.di;

import app.events.FileStore;
import app.inject.Provider;
import app.provision.ValueProvider;
import app.storage.StorageModule;

import android.app.Application;

public final class CacheFileProvider implements Provider {
    public final int kind;
    public final StorageModule module;
    public final ValueProvider contextProvider;

    public CacheFileProvider(StorageModule module, ValueProvider contextProvider, int kind) {
        this.kind = kind;
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // Kinds 0 and 1 each pick their own name. Any other value, including a negative one, falls
        // to the default file name.
        switch (kind) {
            case 0:
                Application application = (Application) contextProvider.get();
                // getClass() throws NullPointerException if module is null, so a missing module
                // fails before any store is built.
                module.getClass();
                return new FileStore(application, "fiam_eligible_campaigns_cache_file");

            case 1:
                Application application1 = (Application) contextProvider.get();
                module.getClass();
                return new FileStore(application1, "fiam_impressions_store_file");

            default:
                Application application2 = (Application) contextProvider.get();
                module.getClass();
                return new FileStore(application2, "rate_limit_store_file");
        }
    }
}
