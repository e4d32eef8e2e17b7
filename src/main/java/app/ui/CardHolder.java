/*
 * Row holder for MediaGridAdapter whose item view is the binding's root cast to MaterialCardView;
 * the adapter and the binding are kept as fields.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.belrilia.handlers.MediaGridAdapter;
import app.provider.ItemMediaBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardHolder extends RecyclerView.ViewHolder {
   public final MediaGridAdapter owner;
   public final ItemMediaBinding binding;

   public CardHolder(MediaGridAdapter owner, ItemMediaBinding binding) {
      super((MaterialCardView) binding.root);
      this.owner = owner;
      this.binding = binding;
   }
}
