/*
 * A search result wrapping one ProjectEntity.
 */
package app.search.ui

import app.data.ProjectEntity

data class ProjectResult(val project: ProjectEntity) : SearchResult()
