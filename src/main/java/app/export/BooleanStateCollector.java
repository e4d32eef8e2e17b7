package app.export;

import app.common.ReferrerSource;
import app.continuation.ContinuationRef;
import app.coroutines.LambdaContinuationImpl;
import app.flow.MutableValueFlow;
import app.functions.BinaryFunction;
import app.intrinsics.SuspensionState;
import app.results.ResultChecks;

public final class BooleanStateCollector extends LambdaContinuationImpl implements BinaryFunction {
    public final LicenseViewModel holder;
    public boolean enabled;

    public BooleanStateCollector(LicenseViewModel obj, ContinuationRef continuation) {
        super(2, continuation);
        this.holder = obj;
    }

    @Override
    public final ContinuationRef create(Object obj, ContinuationRef continuation) {
        BooleanStateCollector booleanStateCollector = new BooleanStateCollector(this.holder, continuation);
        booleanStateCollector.enabled = (Boolean) obj;
        return booleanStateCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        BooleanStateCollector create = (BooleanStateCollector) create(booleanValue ? Boolean.TRUE : Boolean.FALSE, (ContinuationRef) obj2);
        ReferrerSource referrerSource = ReferrerSource.INSTANCE;
        create.invokeSuspend(referrerSource);
        return referrerSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        SplashUIState splashUIState;
        SuspensionState suspended = SuspensionState.COROUTINE_SUSPENDED;
        ResultChecks.checkResult(obj);
        boolean enabled = this.enabled;
        MutableValueFlow stateFlow = this.holder.state;
        // Retry until the updated state is stored without a concurrent change in between.
        do {
            obj2 = stateFlow.getValue();
            splashUIState = (SplashUIState) obj2;
        } while (!stateFlow.compareAndSet(obj2, SplashUIState.copy$default(splashUIState, false, false, enabled, false, (String) null, 27)));
        return ReferrerSource.INSTANCE;
    }
}
