/*
 * Coroutine body that writes a CaptureMode into the ProjectViewModel's uiState. create stores the
 * mode in event, and invokeSuspend reads it back and applies it to the current state.
 */
package app.export;

import app.capture.CaptureMode;

public final class UpdateEventJob extends ic.i_2
        implements qc.c_2 {
    public final ProjectViewModel viewModel;

    /**
     * Set by create and cast to CaptureMode in invokeSuspend.
     */
    public Object event;

    public UpdateEventJob(ProjectViewModel viewModel, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        ProjectViewModel viewModel = this.viewModel;

        UpdateEventJob updateEventJob = new UpdateEventJob(viewModel, continuation);
        updateEventJob.event = obj;
        return updateEventJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UpdateEventJob) create((CaptureMode) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        CaptureMode mode = (CaptureMode) this.event;

        Ec.r0_2 mutableStateFlow = this.viewModel.uiState;
        // Loops until g accepts the pair, reading the current value again on each pass so the copy
        // is built from what is there now.
        do {
            Object o = mutableStateFlow.getValue();
            ProjectUiState oldValue = (ProjectUiState) o;
            // The mode goes in the sixth argument of copy; the other arguments are the same fixed
            // values on every pass.
            ProjectUiState newValue = ProjectUiState.copy(oldValue, false, false, false, false, null, mode, null, false, null, 479);
            if (mutableStateFlow.g(o, newValue)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }

}
