package app.ui2;

import app.coroutines.LambdaContinuationImpl;

import app.common.ReferrerSource;

import app.scope.FlowResult;
import app.scope.CoroutineBuilders;

import app.continuation.Resumable;
import app.functions.BinaryFunction;
import app.result.ResultChecks;
import app.suspend.SuspendMarker;

/**
 * Two-argument suspend block (arity 2 to super). create() copies the received scope into a new
 * instance per invocation.
 */
public final class LaunchCoroutine extends LambdaContinuationImpl implements BinaryFunction {
    public Object coroutineScope;
    public final HomeFragment fragment;

    public LaunchCoroutine(HomeFragment fragment, Resumable completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public Resumable create(Object obj, Resumable completion) {
        LaunchCoroutine launchCoroutine = new LaunchCoroutine(this.fragment, completion);
        launchCoroutine.coroutineScope = obj;
        return launchCoroutine;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs it once. The result returned is
        // ReferrerSource.instance, the same value invokeSuspend returns.
        LaunchCoroutine action = (LaunchCoroutine) create((FlowResult) obj, (Resumable) obj2);
        ReferrerSource result = ReferrerSource.instance;
        action.invokeSuspend(result);
        return result;
    }

    @Override
    public Object invokeSuspend(Object o) {
        SuspendMarker COROUTINE_SUSPENDED = SuspendMarker.COROUTINE_SUSPENDED;

        // A failed resume result is rethrown before any work starts.
        ResultChecks.throwOnFailure(o);
        FlowResult read = (FlowResult) this.coroutineScope;

        // Starts HomeCoroutineBlock in the received scope and returns without waiting for it.
        CoroutineBuilders.launch(read, null, null, new HomeCoroutineBlock(this.fragment, null), 3);

        return ReferrerSource.instance;
    }

}
