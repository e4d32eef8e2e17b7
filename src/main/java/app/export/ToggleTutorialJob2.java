/*
 * Coroutine body that replaces the settings state with a new ToolsUiState carrying the boolean
 * passed to create.
 */
package app.export;

public final class ToggleTutorialJob2 extends ic.i_2
        implements qc.c_2 {
    public final SettingsViewModel owner;

    public boolean enabled = false;

    public ToggleTutorialJob2(SettingsViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        ToggleTutorialJob2 job = new ToggleTutorialJob2(this.owner, continuation);
        // Unboxes the argument; a null or non-Boolean value throws here.
        job.enabled = (boolean) obj;
        return job;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ToggleTutorialJob2) create((boolean) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(result);
        boolean enabled = this.enabled;
        Ec.r0_2 uiStateStateFlow = this.owner.settingsState;
        do {
            Object o = uiStateStateFlow.getValue();
            // The new state ignores the old value o, so enabled true always yields
            // ToolsUiState(true) whatever was there before; o only serves as the expected value
            // for g.
            ToolsUiState newValue = new ToolsUiState(enabled);
            if (uiStateStateFlow.g(o, newValue)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }
}
