/*
 * Coroutine body that pushes a label into the view model's labelData, substituting "default" when
 * the label is null.
 */
package app.export;

public final class ObserveLabelJob extends ic.i_2
        implements qc.c_2 {
    public final ProjectViewModel viewModel;
    public final String label;

    public ObserveLabelJob(ProjectViewModel viewModel, String label, gc.e_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.label = label;
    }

    @Override
    public final gc.e_2 create(Object obj, gc.e_2 continuation) {
        // The scope argument is ignored; the copy keeps the same view model and label.
        return new ObserveLabelJob(viewModel, this.label, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ObserveLabelJob) create((Bc.A_2) obj,
                (gc.e_2) continuation)).invokeSuspend(
                bc.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        hc.a_2 suspended = hc.a_2.COROUTINE_SUSPENDED;
        c.a_2.y(obj);
        androidx.lifecycle.E_2 holder = this.viewModel.labelData;
        String str = this.label;
        // For example, a null label sends "default", while "Kitchen" is passed through unchanged.
        str = str == null ? "default" : str;
        holder.k(str);
        return bc.C_2.a;
    }
}
