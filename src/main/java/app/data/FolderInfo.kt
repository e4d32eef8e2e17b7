/*
 * Plain folder record, not a Room entity, that adds folderSize and uses a Long id.
 */
package app.data

data class FolderInfo (
    val folderId : Long,
    val folderName : String,
    val folderSize : Int,
    val folderType : Int,
    val creationDate : String
)
