package app.search.ui

/** One row of the search results: a folder or a project. */
sealed class SearchResult
