/*
 * Coroutine body that writes a set of selected ids into the MeasureViewModel's uiState, as the
 * second argument of MeasureUiState.copy.
 */
package app.export;

import java.util.Set;

public final class UpdateSelectionJob extends ic.i_2
        implements qc.c_2 {
    public final MeasureViewModel owner;

    /**
     * Holds the set given to create; invokeSuspend casts it back to Set.
     */
    public Object selectedIds;

    public UpdateSelectionJob(MeasureViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        UpdateSelectionJob updateSelectionJob = new UpdateSelectionJob(owner, continuation);
        updateSelectionJob.selectedIds = obj;
        return updateSelectionJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UpdateSelectionJob) create((Set) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        Set value = (Set) this.selectedIds;
        Ec.r0_2 mutableStateFlow = this.owner.uiState;
        // Each pass rereads the current value and copies from it, looping until g returns true, so
        // the selection lands on the newest state that was read.
        do {
            Object o = mutableStateFlow.getValue();
            MeasureUiState newState = MeasureUiState.copy((MeasureUiState) o, null, value, false, false, 0L, false, null, null, null, 0, 1021);
            if (mutableStateFlow.g(o, newState)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }
}
