/*
 * Collects its dependencies and returns a new MetricsClient on each get(). Firebase is read
 * straight from the component's ToolsBinding rather than through its get(), and the delivery
 * factory comes from a held instance. The rest are pulled from providers, in order, before the
 * transport is built. The transport is wrapped in an ActionRunnable that becomes the client's
 * first argument.
 */
package app.di;

import app.analytics.AnalyticsConnector;
import app.backend.DefaultDeliveryFactory;
import app.countdown.CountdownModule;
import app.delivery.DeliveryFactory;
import app.delivery.Encoding;
import app.events.ActionRunnable;
import app.events.ListenerManager;
import app.events.MetricsClient;
import app.events.MultiCallback;
import app.inject.InstanceHolder;
import app.inject.Provider;
import app.install.Installations;
import app.scoping.ScopedProvider;
import app.time.Clock;
import app.holder.ViewModelLazy;
import app.util.Firebase;

import java.util.concurrent.Executor;

public final class InAppMessagingProvider implements Provider {
    public final ModuleSwitchFactory component;
    public final InstanceHolder registry;
    public final ScopedProvider analyticsProvider;
    public final ModuleSwitchFactory config;
    public final ScopedProvider systemProvider;
    public final ScopedProvider executorProvider;

    public InAppMessagingProvider(
            ModuleSwitchFactory component,
            InstanceHolder registry,
            ScopedProvider analyticsProvider,
            ModuleSwitchFactory config,
            CountdownModule module,
            ScopedProvider systemProvider,
            ScopedProvider executorProvider
    ) {
        this.component = component;
        this.registry = registry;
        this.analyticsProvider = analyticsProvider;
        this.config = config;
        this.systemProvider = systemProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public Object get() {
        Firebase firebase = (Firebase) component.module.firebase;

        // registry.instance must be a DefaultDeliveryFactory, because it is cast to that type when
        // the transport is requested below.
        DeliveryFactory registryFactory = (DeliveryFactory) registry.instance;

        AnalyticsConnector analytics = (AnalyticsConnector) analyticsProvider.get();
        // The cast requires config to return an Installations. Among ModuleSwitchFactory kinds
        // only kind 1 does that: kind 0 gives a Firebase and other kinds give a SettingsStore.
        Installations config = (Installations) this.config.get();
        // A new Clock is made for each client instead of coming from a provider.
        Clock store = new Clock();

        ListenerManager images = (ListenerManager) systemProvider.get();
        Executor executor = (Executor) executorProvider.get();

        MultiCallback callback = new MultiCallback(11);

        ViewModelLazy transport =
                ((DefaultDeliveryFactory) registryFactory).getTransport(
                        "FIREBASE_INAPPMESSAGING",
                        new Encoding("proto"),
                        callback
                );

        ActionRunnable rtClient =
                new ActionRunnable(4, transport);

        return new MetricsClient(
                rtClient,
                analytics,
                firebase,
                config,
                store,
                images,
                executor
        );
    }
}
