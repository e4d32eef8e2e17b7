package app.export;

/**
 * A coroutine body that passes five license collectors, each holding the owner, to Bc.D_2.y.
 */
public final class LaunchChildrenJob extends ic.i_2
        implements qc.c_2 {
    public final LicenseViewModel owner;

    public Object scope;

    public LaunchChildrenJob(LicenseViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        final LicenseViewModel owner = this.owner;
        LaunchChildrenJob launchChildrenJob = new LaunchChildrenJob(owner, continuation);
        // Holds the argument given to create. invokeSuspend casts it to Bc.A_2, so any other type
        // throws there.
        launchChildrenJob.scope = obj;
        return launchChildrenJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((LaunchChildrenJob) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        Bc.A_2 coroutineScope = (Bc.A_2) this.scope;
        LicenseViewModel owner = this.owner;
        // All five calls use the same scope and run in this fixed order. Each collector gets the
        // owner and a null second argument.
        Bc.D_2.y(coroutineScope, null, null, new LicenseStateCollector(owner, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new LicenseFlagCollector(owner, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new LicenseDataCollector(owner, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new LicenseEventCollector(owner, null), 3);
        Bc.D_2.y(coroutineScope, null, null, new LicenseSettingCollector(owner, null), 3);
        return bc.C_2.a;
    }
}
