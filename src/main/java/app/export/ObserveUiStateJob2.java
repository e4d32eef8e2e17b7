/*
 * Registers a source with the view model's observedData, as ObserveUiStateJob does, except that
 * the observer wraps ListPostLambda built with 2 instead of 1.
 */
package app.export;

import app.folder.FunctionObserver;

public final class ObserveUiStateJob2 extends ic.i_2
        implements qc.c_2 {
    public final ProjectViewModel viewModel;
    public final R3.y_2 source;

    public ObserveUiStateJob2(ProjectViewModel viewModel, R3.y_2 source, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.source = source;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        // The scope is ignored; the view model and source carry over.
        final R3.y_2 source = this.source;
        return new ObserveUiStateJob2(viewModel, source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ObserveUiStateJob2) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        // The observer is built before registration and passed to observedData.l together with the
        // source.
        final FunctionObserver observer = new FunctionObserver(
                new ListPostLambda(viewModel, 2), 10);
        this.viewModel.observedData
                .l(this.source, observer);

        return bc.C_2.a;
    }
}
