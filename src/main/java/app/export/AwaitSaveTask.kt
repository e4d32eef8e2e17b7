/*
 * Wraps one suspending call in which the view model's holder saves the direction map for the given
 * controller and duration.
 */
package app.export

import app.placement.MeasureController

internal class AwaitSaveTask(
    private val viewModel: MeasureViewModel,
    private val uri: MeasureController,
    private val duration: Long
) {

    internal suspend fun run() {
        this.viewModel.getHolder().saveDirectionMap(this.uri, this.duration)
    }

}
