package app.data

/**
 * creationDate stays a plain String; no date format is enforced here.
 */
data class FolderEntity(
    val folderId : Int,
    val folderName : String,
    val folderType : Int,
    val creationDate : String
)
