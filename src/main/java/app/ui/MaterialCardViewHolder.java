/*
 * Holder for MediaAdapter rows whose item view is the binding's root cast to MaterialCardView; the
 * adapter and the binding are kept as fields.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.ItemMediaBinding;

import com.google.android.material.card.MaterialCardView;

public final class MaterialCardViewHolder extends RecyclerView.ViewHolder {
   public final MediaAdapter owner;
   public final ItemMediaBinding binding;

   public MaterialCardViewHolder(MediaAdapter owner, ItemMediaBinding binding) {
      super((MaterialCardView) binding.root);
      this.owner = owner;
      this.binding = binding;
   }
}
