package app.ui;

import app.recycler.RecyclerViewHolderBase;

import app.folder.FolderDialogController;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Here the binding is a FolderDialogController whose root must be a ConstraintLayout.
 */
public final class ConstraintHolder extends RecyclerViewHolderBase {
   public final FolderDialogController binding;

   public ConstraintHolder(FolderDialogController binding) {
      super((ConstraintLayout) binding.root);
      this.binding = binding;
   }
}
