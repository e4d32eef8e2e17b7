/*
 * Feeds ViewPager2 its home pages from fragmentList and counts the pages by the list's size. The
 * list must be filled before the pager asks for pages. A position past its end throws
 * IndexOutOfBoundsException, and the adapter hands out the list's own fragment instances.
 */
package app.graph

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Home's pages: one per fragment in [fragmentList], in its order. */
class HomePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    var fragmentList: ArrayList<Fragment> = ArrayList()

    override fun getItemCount(): Int = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
