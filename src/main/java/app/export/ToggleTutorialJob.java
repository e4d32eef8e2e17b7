package app.export;

/**
 * A coroutine body that writes the enabled flag into the store's SplashUIState.
 */
public final class ToggleTutorialJob extends ic.i_2
        implements qc.c_2 {
    public final LicenseViewModel store;

    public boolean enabled = false;

    public ToggleTutorialJob(LicenseViewModel store, gc.e_2 continuation) {
        super(2, continuation);
        this.store = store;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        ToggleTutorialJob toggleTutorialJob = new ToggleTutorialJob(this.store, continuation);
        // obj must be a Boolean. A null or other type throws when it is cast and unboxed.
        toggleTutorialJob.enabled = (boolean) obj;
        return toggleTutorialJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ((ToggleTutorialJob) create((boolean) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
        // The result of invokeSuspend is dropped, and bc.C_2.a is returned no matter what.
        return bc.C_2.a;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        boolean enabled = this.enabled;
        Ec.r0_2 uiStateStateFlow = this.store.state;
        // Repeats until g returns true for the value just read and its copy. Each pass reads the
        // value again and builds a fresh copy.
        do {
            Object o = uiStateStateFlow.getValue();
            SplashUIState oldValue = (SplashUIState) o;
            SplashUIState newValue = SplashUIState.copy(oldValue, false, false, false, enabled, null, 23);
            if (uiStateStateFlow.g(o, newValue)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }
}
