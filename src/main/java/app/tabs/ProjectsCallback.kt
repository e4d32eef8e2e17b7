/*
 * Routes one callback type to four behaviours chosen by kind. 0 opens the project options sheet, 1
 * launches ProjectActivity with the entity, and 2 records the project count and toggles the
 * projects section. Any other kind toggles the section and fills the adapter. The value must have
 * the type its kind expects, or the cast throws.
 */
package app.tabs

import android.content.Intent
import com.mineto.belrilia.ui.ProjectActivity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.ProjectEntity

class ProjectsCallback(private val fragment: HomeFragment, private val kind:Int) : (Any?) ->  Unit {

    override fun invoke(value: Any?) {
        when(kind){
            0-> fragment.projectBottomSheetHandler.showProjectOptions(value as ProjectEntity)
            1->{
                val intent = Intent(fragment.requireActivity(), ProjectActivity::class.java).apply {
                    putExtra("project_entity", (value as ProjectEntity))
                }
                fragment.startActivity(intent)
            }
            2-> {
                val list = value as List<*>
                if (list.isNotEmpty()) {
                    // Only a non-empty list updates projectCount, so an empty one leaves the
                    // previous count in place.
                    fragment.projectCount = list.size
                    (fragment.binding.projectsLayout as ConstraintLayout).visibility = View.VISIBLE
                }
                else{
                    (fragment.binding.projectsLayout as ConstraintLayout).visibility = View.GONE
                }
            }
            else ->{
                val list = value as List<*>
                if (list.isEmpty()) {
                    (fragment.binding.projectsLayout as ConstraintLayout).visibility = View.GONE
                } else {
                    (fragment.binding.projectsLayout as ConstraintLayout).visibility = View.VISIBLE
                }
                // Reverses the list, then keeps at most five items: [A, B, C, D, E, F, G] becomes
                // [G, F, E, D, C].
                fragment.projectAdapter.submitList(list.reversed().take(5) as List<ProjectEntity>)
            }
        }

    }
}
