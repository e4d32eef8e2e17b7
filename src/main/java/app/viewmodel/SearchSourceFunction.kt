/*
 * Adapts a search source's change callback into a full re-merge of the results.
 */
package app.viewmodel

/** A change in one source of the search (0 the folders, 1 the projects) merges the results again. */
class SearchSourceFunction(private val merger: SearchResultMerger, private val source: Int) : (Any?) -> Any? {
    /**
     * Each change redoes the whole list, because merge reads both sources' current values itself.
     */
    override fun invoke(value: Any?): Any? {
        merger.merge()
        return Unit
    }
}
