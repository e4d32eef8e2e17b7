/*
 * Coroutine body that, given a scope, hands nine collector jobs for one MeasureViewModel to
 * Bc.D_2.y and then returns. create makes a fresh instance holding the scope, and invoke builds
 * one and runs invokeSuspend with the unit value.
 */
package app.export;

public final class LaunchAllJobs extends ic.i_2
        implements qc.c_2 {
    public final MeasureViewModel owner;

    /**
     * Set only by create. invokeSuspend casts it to Bc.A_2, so it must hold a scope before the
     * body runs.
     */
    public Object scope;

    public LaunchAllJobs(MeasureViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        MeasureViewModel owner = this.owner;

        LaunchAllJobs launchAllJobs = new LaunchAllJobs(owner, continuation);
        launchAllJobs.scope = obj;
        return launchAllJobs;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LaunchAllJobs) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        // The resume value goes to c.a_2.y before any work.
        c.a_2.y(obj);

        Bc.A_2 coroutineScope = (Bc.A_2) this.scope;
        MeasureViewModel viewModel = this.owner;

        // Each job gets the same scope and view model, and the body returns unit without waiting
        // on any of them.
        Bc.D_2.y(coroutineScope, null, null, new MeasureStateCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new MeasureEventCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new MeasureInputCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new MeasureResultCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new SelectionCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new CaptureModeCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ProjectCountCollector(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ProjectMediaLoader(viewModel, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new ProjectCollector(viewModel, null), 3);

        return bc.C_2.a;
    }
}
