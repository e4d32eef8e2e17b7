package app.export;

/**
 * A coroutine body that passes six expiration and project collectors, each holding the view model,
 * to Bc.D_2.y.
 */
public final class LaunchSectionsJob extends ic.i_2
        implements qc.c_2 {
    public final DataHolder viewModel;

    public Object scope;

    public LaunchSectionsJob(DataHolder viewModel, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        LaunchSectionsJob jobSections = new LaunchSectionsJob(viewModel, continuation);
        // Holds the scope given to create. invokeSuspend casts it to Bc.A_2.
        jobSections.scope = obj;
        return jobSections;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LaunchSectionsJob) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);

        Bc.A_2 coroutineScope = (Bc.A_2) this.scope;
        DataHolder vm = this.viewModel;

        // All six calls share the same scope and run in this fixed order, each with a null second
        // argument.
        Bc.D_2.y(coroutineScope, null, null, new ExpirationLoader(vm, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ExpirationStateCollector(vm, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ExpirationHistoryCollector(vm, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ProjectCollectionCollector(vm, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ExpirationCollector(vm, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new SaveTaskRunner(vm, null), 3);

        return bc.C_2.a;
    }
}
