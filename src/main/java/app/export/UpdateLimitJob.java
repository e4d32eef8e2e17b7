/*
 * Coroutine body that writes an int limit into the MeasureViewModel's uiState through
 * MeasureUiState.copy.
 */
package app.export;

public final class UpdateLimitJob extends ic.i_2
        implements qc.c_2 {
    public final MeasureViewModel owner;

    public int limit;

    public UpdateLimitJob(MeasureViewModel owner, gc.e_2 continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        UpdateLimitJob updateLimitJob = new UpdateLimitJob(owner, continuation);
        // Any Number is accepted and narrowed with intValue, so a Long 7, for example, becomes 7.
        updateLimitJob.limit = ((Number) obj).intValue();
        return updateLimitJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The argument is boxed as an Integer before create unboxes it again; a non-Number throws
        // ClassCastException.
        return ((UpdateLimitJob) create(Integer.valueOf(((Number) obj).intValue()), (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        int value = this.limit;
        Ec.r0_2 mutableStateFlow = this.owner.uiState;
        // Retries until g returns true, copying from the latest read on each pass.
        do {
            Object o = mutableStateFlow.getValue();
            MeasureUiState newState = MeasureUiState.copy((MeasureUiState) o, null, null, false, false, 0L, false, null, null, null, value, 511);
            if (mutableStateFlow.g(o, newState)) {
                break;
            }
        } while (true);
        return bc.C_2.a;
    }
}
