/*
 * A search result wrapping one FolderInfo.
 */
package app.search.ui

import app.data.FolderInfo

data class FolderResult(val folder: FolderInfo) : SearchResult()
