/*
 * Sets nameLiveData with setValue, so run must be called on the main thread.
 */
package app.export

/** Shows the project's new name (also named SaveNameCoroutine): a missing name falls back to "default". */
class StringValueSetter(private val owner: ProjectViewModel, private val label: String?) {
    fun run() {
        owner.nameLiveData.value = label ?: "default"
    }
}
