/*
 * Builds one TextView per page from items, adds it to the container and hands that same view back
 * as the page's key.
 */
package pager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/** One capture page of the measure screen's pager (photo, hologram, video). */
data class ModePage(val title: String)

/** The measure screen's capture pages: each shows its title, which is also its tab's. */
class ModePagerAdapter : PagerAdapter() {
    /**
     * After changing this list, callers must call notifyDataSetChanged, as PagerAdapter requires.
     */
    val items = mutableListOf<ModePage>()

    override fun getCount() = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title

    /**
     * Identity comparison works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        TextView(container.context).apply { text = items[position].title }.also(container::addView)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
