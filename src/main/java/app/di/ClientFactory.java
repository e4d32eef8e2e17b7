/*
 * Assembles a new ApiClient on every get() from two scoped providers, two fields of the
 * ToolsBinding container and the context provider. The scoped values are resolved first, then the
 * container fields are read and cast. A wrong type in any of them throws ClassCastException before
 * construction.
 */
package app.di;

import android.app.Application;

import app.events.ApiClient;
import app.events.IntroViewHolder;
import app.inject.Provider;
import app.module.ToolsBinding;
import app.provision.ValueProvider;
import app.scoping.ScopedProvider;
import app.time.Clock;
import app.util.Firebase;

public final class ClientFactory implements Provider {
    public final ToolsBinding container;
    public final ValueProvider contextProvider;
    public final ScopedProvider applicationProvider;
    public final ScopedProvider messageProvider;

    public ClientFactory(
            ToolsBinding container,
            ValueProvider contextProvider,
            ScopedProvider applicationProvider,
            ScopedProvider messageProvider
    ) {
        this.container = container;
        this.contextProvider = contextProvider;
        this.applicationProvider = applicationProvider;
        this.messageProvider = messageProvider;
    }

    @Override
    public Object get() {
        Application application = (Application) this.applicationProvider.get();
        IntroViewHolder introViewHolder = (IntroViewHolder) this.messageProvider.get();

        Firebase firebase = (Firebase) container.firebase;
        Clock clock = (Clock) container.clock;

        // contextProvider is passed as the provider object itself, not a value taken from it,
        // while the other four arguments are already resolved.
        return new ApiClient(
                contextProvider,
                firebase,
                application,
                clock,
                introViewHolder
        );
    }
}
