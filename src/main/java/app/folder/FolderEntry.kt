package app.folder

/** What the fragment component injects into the folder sheets: nothing, their state comes through their ViewModels. */
interface FolderEntry
