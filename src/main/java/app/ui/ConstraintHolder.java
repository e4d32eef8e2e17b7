/*
 * Row holder whose item view is binding.getActivity() cast to ConstraintLayout; the binding is
 * kept so ClickForwarder can reach its content.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;


import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintHolder extends RecyclerView.ViewHolder {
   public final ProjectRowBinding binding;

   public ConstraintHolder(ProjectRowBinding binding) {
      super((ConstraintLayout) binding.getActivity());
      this.binding = binding;
   }
}
