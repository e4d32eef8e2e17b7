package app.export;

/**
 * A coroutine body that passes one ExpirationFlowCollector, holding the view model, to Bc.D_2.y on
 * the given scope.
 */
public final class LaunchDataJob extends ic.i_2
        implements qc.c_2 {
    public final DataHolder viewModel;

    public Object value;

    public LaunchDataJob(DataHolder viewModel, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        LaunchDataJob launchDataJob = new LaunchDataJob(this.viewModel, continuation);
        // Holds the scope given to create. invokeSuspend casts it to Bc.A_2.
        launchDataJob.value = obj;
        return launchDataJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LaunchDataJob) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(result);

        Bc.A_2 coroutineScope = (Bc.A_2) this.value;
        DataHolder vm = this.viewModel;

        Bc.D_2.y(coroutineScope, null, null, new ExpirationFlowCollector(vm, null), 3);

        return bc.C_2.a;
    }
}
