/*
 * Coroutine body run with a CaptureMode: it cancels the jobs under the view model's scope and then
 * stores the mode in the view model's uiState. create keeps the incoming mode in event, which
 * invokeSuspend reads back.
 */
package app.export;

import app.capture.CaptureMode;

import java.util.Iterator;

public final class ResetStateJob extends ic.i_2
        implements qc.c_2 {
    public final MeasureViewModel owner;

    /**
     * Holds the CaptureMode given to create. invokeSuspend casts it, so any other type throws
     * there.
     */
    public Object event;

    public ResetStateJob(MeasureViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        MeasureViewModel owner = this.owner;
        ResetStateJob resetStateJob = new ResetStateJob(owner, continuation);
        resetStateJob.event = obj;
        return resetStateJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ResetStateJob) create((CaptureMode) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        CaptureMode captureMode = (CaptureMode) this.event;
        MeasureViewModel owner = this.owner;

        // Cancel the child jobs of the view model's scope.
        Bc.c0_2 completionTask = (Bc.c0_2) owner.scope.a.g(Bc.x_2.b);
        // When the lookup finds nothing, the cancel step is skipped and only the state update
        // runs.
        if (completionTask != null) {
            for (Iterator iterator = completionTask.r().iterator(); iterator.hasNext();) {
                ((Bc.c0_2) iterator.next()).d(null);
            }
        }

        Ec.r0_2 stateFlow = owner.uiState;

        // Each pass rereads the value and rebuilds the copy from it, looping until g returns true,
        // so the mode is applied to the latest state read.
        while (true) {
            Object value = stateFlow.getValue();
            if (stateFlow.g(value, MeasureUiState.copy((MeasureUiState) value, null, null, false, false, 0L, false, null, captureMode, null, 0, 895))) {
                break;
            }
        }

        return bc.C_2.a;
    }
}
