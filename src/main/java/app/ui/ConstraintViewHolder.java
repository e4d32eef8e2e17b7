package app.ui;

import app.binding.ItemRowBinding;
import app.recycler.RecyclerViewHolderBase;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The binding root becomes the item view and must be a ConstraintLayout, or the cast throws.
 */
public final class ConstraintViewHolder extends RecyclerViewHolderBase {
   public final ItemRowBinding binding;

   public ConstraintViewHolder(ItemRowBinding binding) {
      super((ConstraintLayout) binding.root);
      this.binding = binding;
   }
}
