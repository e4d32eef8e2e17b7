/*
 * Applies each HomeUiState to a ProjectActivity. It copies the premium flag and document ID when
 * they differ and stores the current plot. A non-null plot is drawn in the plot view; a null one
 * launches a delayed toast in the given scope.
 */
package app.actions

import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProjectStateCollector(
    private val activity: ProjectActivity,
    private val scope: CoroutineScope,
) : suspend (app.export.HomeUiState) -> Unit {
    override suspend fun invoke(value: app.export.HomeUiState) {
        val isPremium = value.isPremium
        if (isPremium != activity.isPremium) {
            activity.isPremium = isPremium
        }
        val plotData = activity.plotData
        val screenName = value.currentPlotForDirection
        if (screenName != plotData) {
            activity.plotData = screenName
        }
        activity.plotData = screenName
        if (screenName == null) {
            // Launched separately, so the collector returns at once. The toast coroutine checks
            // plotData again after its delay, so a plot that arrives within that time stops the
            // toast.
            scope.launch {
                ProjectToastCoroutine(activity)
            }
        } else {
            val binding = activity.binding
            val plotView = binding.plotView
            plotView.setData(screenName)
        }
        val docId = activity.docId
        val newDocId = value.docId
        if (newDocId != docId) {
            activity.docId = newDocId
        }
    }
}
