/*
 * Smooth-scrolls the pager to the page before selectedIndex; for example, index 3 moves to page 2.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity

suspend fun ScrollToLastCoroutine(activity: MeasureActivity) {
	val lastIndex = activity.selectedIndex - 1
	val pager = activity.binding.pager
	pager.setCurrentItem(lastIndex, true)
}
