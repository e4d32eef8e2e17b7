package app.export;

import androidx.lifecycle.E_2;
import app.common.ReferrerSource;
import app.continuation.ContinuationRef;
import app.coroutines.LambdaContinuationImpl;
import app.functions.BinaryFunction;
import app.intrinsics.SuspensionState;
import app.results.ResultChecks;
import app.scope.FlowResult;

public final class StringValueSetter extends LambdaContinuationImpl implements BinaryFunction {
    public final String label;
    public final ProjectViewModel owner;

    public StringValueSetter(ProjectViewModel projectViewModel, String str, ContinuationRef continuation) {
        super(2, continuation);
        this.owner = projectViewModel;
        this.label = str;
    }

    @Override
    public final ContinuationRef create(Object obj, ContinuationRef continuation) {
        String fmt = this.label;
        return new StringValueSetter((ProjectViewModel) this.owner, fmt, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StringValueSetter create = (StringValueSetter) create((FlowResult) obj, (ContinuationRef) obj2);
        ReferrerSource referrerSource = ReferrerSource.INSTANCE;
        create.invokeSuspend(referrerSource);
        return referrerSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspensionState suspended = SuspensionState.COROUTINE_SUSPENDED;
        ResultChecks.checkResult(obj);
        E_2 liveData = this.owner.nameLiveData;
        // A missing label falls back to "default".
        String fmt = this.label;
        if (fmt == null) {
            fmt = "default";
        }
        liveData.k(fmt);
        return ReferrerSource.INSTANCE;
    }
}
