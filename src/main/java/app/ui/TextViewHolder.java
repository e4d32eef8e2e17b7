/*
 * Holder for FolderAdapter rows whose item view is the binding's root cast to TextView; the
 * adapter and the binding are kept as fields.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import app.databinding.ItemTextBinding;

public final class TextViewHolder extends RecyclerView.ViewHolder {
   public final FolderAdapter owner;
   public final ItemTextBinding binding;

   public TextViewHolder(FolderAdapter owner, ItemTextBinding binding) {
      super((TextView) binding.root);
      this.owner = owner;
      this.binding = binding;
   }
}
