/*
 * Stores a name under a string preferences key that is built per id.
 */
package app.export

import androidx.datastore.preferences.core.stringPreferencesKey

internal class SmartRulerNameTask(
    private val dataHolder: ProjectViewModel,
    private val id: Long?,
    private val name: String
) {

    internal suspend fun run() {
        // String concatenation turns id 7 into "smart_ruler7" and a null id into
        // "smart_rulernull".
        this.dataHolder.getHolder().updateState(
            this.dataHolder.getHolder().payload,
            stringPreferencesKey("smart_ruler" + id),
            this.name
        )
    }

}
