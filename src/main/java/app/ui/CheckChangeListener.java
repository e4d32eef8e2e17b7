/*
 * Reports a change in a compound button's checked state by passing the bound ProjectEntity to the
 * owner's scope callback.
 */
package app.ui;

import app.data.ProjectEntity;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final ProjectViewHolder owner;
   public final ProjectEntity item;

   public CheckChangeListener(ProjectViewHolder owner, ProjectEntity item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.owner.scope.invoke(this.item);
   }
}
