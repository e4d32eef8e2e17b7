/*
 * On a long press, passes the bound ProjectEntity to the owner's scope callback.
 */
package app.ui;

import app.data.ProjectEntity;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
   public final ProjectViewHolder owner;
   public final ProjectEntity item;

   public LongClickListener(ProjectViewHolder owner, ProjectEntity item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final boolean onLongClick(View view) {
      this.owner.scope.invoke(this.item);
      // Returning true marks the long click as consumed, so no regular click follows it.
      return true;
   }
}
