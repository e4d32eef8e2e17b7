/*
 * Redirects a click to the ConstraintLayout content of a row holder, so tapping this view acts
 * like tapping that content and runs its own click handling.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ClickForwarder implements View.OnClickListener {
   public final int type;
   public final RecyclerView.ViewHolder holder;

   public ClickForwarder(RecyclerView.ViewHolder holder, int type) {
      this.type = type;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      // Type 0 requires a ConstraintViewHolder and any other value a ConstraintHolder; the wrong
      // holder fails the cast.
      switch (this.type) {
         case 0:
            ((ConstraintLayout) (((ConstraintViewHolder) this.holder).binding.getContent())).performClick();
            break;
         default:
            ((ConstraintLayout) (((ConstraintHolder) this.holder).binding.getContent())).performClick();
      }
   }
}
