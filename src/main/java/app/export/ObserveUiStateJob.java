/*
 * Coroutine body that registers a source with the view model's observedData, pairing it with an
 * observer built from ListPostLambda with 1.
 */
package app.export;

import app.folder.FunctionObserver;

public final class ObserveUiStateJob extends ic.i_2
        implements qc.c_2 {
    public final ProjectViewModel viewModel;
    public final R3.y_2 source;

    public ObserveUiStateJob(ProjectViewModel viewModel, R3.y_2 source, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.source = source;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        // create ignores the scope and keeps the same view model and source for the new instance.
        final R3.y_2 source = this.source;
        return new ObserveUiStateJob(viewModel, source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ObserveUiStateJob) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        // Each run makes a new FunctionObserver, so running this twice hands observedData.l two
        // distinct observers.
        this.viewModel.observedData
                .l(this.source, new FunctionObserver(
                        new ListPostLambda(viewModel, 1), 10));
        return bc.C_2.a;
    }
}
