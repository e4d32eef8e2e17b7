/*
 * Coroutine body that writes a boolean flag into the ProjectViewModel's uiState through
 * ProjectUiState.copy.
 */
package app.export;

public final class UpdateFlagJob extends ic.i_2
        implements qc.c_2 {
    public final ProjectViewModel viewModel;

    public boolean flag;

    public UpdateFlagJob(ProjectViewModel viewModel, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        ProjectViewModel viewModel = this.viewModel;

        UpdateFlagJob updateFlagJob = new UpdateFlagJob(viewModel, continuation);
        // Unboxing the argument throws if it is null or not a Boolean.
        updateFlagJob.flag = (boolean) obj;
        return updateFlagJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UpdateFlagJob) create((boolean) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        // Read once before the loop, so every retry writes the same flag.
        boolean flag = this.flag;

        Ec.r0_2 mutableStateFlow = this.viewModel.uiState;
        // Retries until g returns true. Each pass copies from the freshly read value o, with flag
        // as the eighth argument of copy.
        do {
            Object o = mutableStateFlow.getValue();
            ProjectUiState newState = ProjectUiState.copy((ProjectUiState) o, false, false, false, false, null, null, null, flag, null, 383);
            if (mutableStateFlow.g(o, newState)) {
                break;
            }
        } while (true);

        return bc.C_2.a;
    }
}
