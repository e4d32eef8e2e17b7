/*
 * Row holder for a FolderItemBinding whose root must be a ConstraintLayout; ClickForwarder type 0
 * reaches its content through the stored binding.
 */
package app.ui;

import app.binding.FolderItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintViewHolder extends RecyclerView.ViewHolder {
   public final FolderItemBinding binding;

   public ConstraintViewHolder(FolderItemBinding binding) {
      super((ConstraintLayout) binding.getRoot());
      this.binding = binding;
   }
}
