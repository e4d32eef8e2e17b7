package app.ui;

import app.recycler.RecyclerViewHolderBase;

import android.widget.TextView;

import app.text.TextRowBinding;

public final class TextViewHolder extends RecyclerViewHolderBase {
   public final FolderAdapter owner;
   public final TextRowBinding binding;

   public TextViewHolder(FolderAdapter owner, TextRowBinding binding) {
      super((TextView) binding.root);
      this.owner = owner;
      this.binding = binding;
   }
}
