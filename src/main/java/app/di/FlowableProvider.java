/*
 * Supplies, by kind, either a shared flowable built around the TaggedWrapper module (kind 0) or
 * the module's stored value cast to IntroCompletionListener (any other kind).
 */
package app.di;

import app.events.IntroCompletionListener;
import app.events.MultiCallback;
import app.flow.CreatedFlowable;
import app.flow.SharedFlowable;
import app.inject.Provider;
import app.provider.TaggedWrapper;
import app.rx.FlowableBase;
import app.text.StringFormatter;

public final class FlowableProvider implements Provider {
    public final int kind;
    public final TaggedWrapper module;

    public FlowableProvider(TaggedWrapper module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                MultiCallback callback = new MultiCallback(module);

                SharedFlowable rxFlowable;
                int bufferSize = FlowableBase.bufferSize;
                StringFormatter.requireNotNull(3, "mode is null");
                CreatedFlowable rxFlowable1 = new CreatedFlowable(0, callback);
                // publish() turns the created flowable into a SharedFlowable, and connect() is
                // called before it is returned, so it is already started when the caller gets it.
                // Each get() builds a fresh one.
                rxFlowable = rxFlowable1.publish();
                rxFlowable.connect();

                return rxFlowable;

            default:
                IntroCompletionListener provideClickHandlers = (IntroCompletionListener) module.value;
                return provideClickHandlers;
        }
    }
}
