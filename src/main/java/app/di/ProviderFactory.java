/*
 * Returns one of two objects held by a ThreadTask, chosen by kind: 0 gives its TriggerRegistry and
 * any other value gives its Subscriber, each passed through NullChecks.checkNotNull first. No new
 * objects are created; each call returns whatever the field holds at that moment.
 */
package app.di;

import app.collect.NullChecks;
import app.dispatch.Subscriber;
import app.events.TriggerRegistry;
import app.holder.ThreadTask;
import app.inject.Provider;

public final class ProviderFactory implements Provider {
    public final int kind;
    public final ThreadTask module;

    public ProviderFactory(ThreadTask module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                TriggerRegistry triggers = (TriggerRegistry) module.triggers;
                NullChecks.checkNotNull(triggers);
                return triggers;

            default:
                Subscriber subscriber = (Subscriber) module.subscriber;
                NullChecks.checkNotNull(subscriber);
                return subscriber;
        }
    }
}
