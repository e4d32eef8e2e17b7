/*
 * Coroutine body that writes a set of ids into the MeasureViewModel's uiState, passing it as the
 * ninth argument of MeasureUiState.copy.
 */
package app.export;

import java.util.Set;

public final class UpdateIdsJob extends ic.i_2 implements qc.c_2 {
    public final MeasureViewModel owner;

    /**
     * Set by create. invokeSuspend casts it to Set, so a non-Set argument throws there.
     */
    public Object ids;

    public UpdateIdsJob(MeasureViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        final MeasureViewModel owner = this.owner;
        UpdateIdsJob updateIdsJob = new UpdateIdsJob(owner, continuation);
        updateIdsJob.ids = obj;
        return updateIdsJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((UpdateIdsJob) create((Set) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        Set value = (Set) this.ids;
        Ec.r0_2 mutableStateFlow = this.owner.uiState;
        // Loops until g returns true, rebuilding the state from a fresh read each pass, so the
        // same set is applied to whatever value is current.
        do {
            Object o = mutableStateFlow.getValue();
            MeasureUiState newState = MeasureUiState.copy((MeasureUiState) o, null, null, false, false, 0L, false, null, null, value, 0, 767);
            if (mutableStateFlow.g(o, newState)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }

}
