/*
 * Handles a tap on a search result row in ProjectSearchAdapter: type 0 is for folder rows and any
 * other value for project rows. In selection mode the tap toggles the item's selection and
 * refreshes its row. Otherwise data is cast to FolderInfo or ProjectEntity and passed to the
 * adapter's ProjectsFragment listener.
 */
package app.ui;

import app.search.ui.SearchResult;

import app.data.FolderInfo;
import app.data.ProjectEntity;
import app.tabs.ProjectsFragment;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
   public final int type;
   public final ProjectSearchAdapter owner;
   public final SearchResult item;
   public final int position;
   public final Object data;

   public ItemClickListener(ProjectSearchAdapter owner, SearchResult item, int position, Object data, int type) {
      this.type = type;
      this.owner = owner;
      this.item = item;
      this.position = position;
      this.data = data;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0: {
            ProjectSearchAdapter adapter = this.owner;
            if (adapter.getSelectionMode()) {
               adapter.toggleSelection(this.item);
               // The stored position picks the row to redraw, so it must still match this item
               // when the click arrives.
               adapter.refreshItem(this.position);
            } else {
               ProjectsFragment listener = adapter.getListener();
               // With no listener set, a click outside selection mode does nothing.
               if (listener != null) {
                  listener.onFolderClick((FolderInfo) this.data);
               }
            }
            return;
         }
         // Same flow as the folder case, but data must be a ProjectEntity or the cast fails.
         default: {
            ProjectSearchAdapter adapter = this.owner;
            if (adapter.getSelectionMode()) {
               adapter.toggleSelection(this.item);
               adapter.refreshItem(this.position);
            } else {
               ProjectsFragment listener = adapter.getListener();
               if (listener != null) {
                  listener.onProjectClick((ProjectEntity) this.data);
               }
            }
         }
      }
   }
}
