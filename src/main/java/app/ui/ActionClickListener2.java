/*
 * Forwards a click on a project row to one of two callbacks on the owning ProjectViewHolder,
 * passing the bound ProjectEntity.
 */
package app.ui;

import app.data.ProjectEntity;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
   public final int type;
   public final ProjectViewHolder owner;
   public final ProjectEntity item;

   public ActionClickListener2(ProjectViewHolder owner, ProjectEntity item, int type) {
      this.type = type;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            this.owner.onEditProject.invoke(this.item);
            break;
         // Any type other than 0 invokes onProjectClick instead of onEditProject.
         default:
            this.owner.onProjectClick.invoke(this.item);
      }
   }
}
