package app.search.ui

/** What the activity component injects into the search screen: nothing, its state comes through its ViewModel. */
interface SearchComponent
