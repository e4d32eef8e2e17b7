/*
 * Holder for FolderAdapter rows built from an OnboardingBinding whose root is a LinearLayout; the
 * adapter and the binding are kept as fields.
 */
package app.ui;

import app.recycler.RecyclerViewHolderBase;

import android.widget.LinearLayout;

import app.onboarding.OnboardingBinding;

public final class LinearViewHolder extends RecyclerViewHolderBase {
   public final FolderAdapter parent;
   public final OnboardingBinding binding;

   public LinearViewHolder(FolderAdapter parent, OnboardingBinding binding) {
      super((LinearLayout) binding.root);
      this.parent = parent;
      this.binding = binding;
   }
}
