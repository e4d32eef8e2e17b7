/*
 * Handles a tap on a capture mode in one of two adapters, and the constructor used picks the
 * branch: the ModeAdapter constructor sets type 0 and the ModeAdapter2 constructor sets type 1.
 * Type 0 reports the mode, stores value in the static PaywallConfig.lineIndex and redraws every
 * row. Type 1 moves the adapter's selectedIndex to value and redraws the old and new rows.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.graph.PaywallConfig;

import modes.CaptureMode;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
   public final int type;
   public final RecyclerView.Adapter<?> target;
   public final CaptureMode callback;
   public final int value;

   public SelectionClickListener(ModeAdapter target, CaptureMode callback, int value) {
      this.type = 0;
      this.target = target;
      this.callback = callback;
      this.value = value;
   }

   public SelectionClickListener(ModeAdapter2 target, int value, CaptureMode callback) {
      this.type = 1;
      this.target = target;
      this.value = value;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0: {
            ModeAdapter adapter = (ModeAdapter) this.target;
            adapter.getCallbackRetriever().onModeSelected(this.callback);
            PaywallConfig.lineIndex = this.value;
            // Every row is redrawn, since this branch keeps no earlier index to target.
            adapter.notifyDataSetChanged();
            break;
         }
         default: {
            ModeAdapter2 adapter = (ModeAdapter2) this.target;
            // The old index is read before it is overwritten so that its row can be redrawn too;
            // tapping the selected row again notifies that row twice.
            int previous = adapter.selectedIndex;
            int selected = adapter.selectedIndex = this.value;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(adapter.selectedIndex);
            Integer selectedBoxed = selected;
            // The callback receives the new index only after both rows have been notified.
            adapter.onModeClick.invoke(this.callback, selectedBoxed);
         }
      }
   }
}
