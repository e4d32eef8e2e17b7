/*
 * Room row for the "folders" table; Room generates folderId on insert when it is zero.
 */
package app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey(autoGenerate = true)
    val folderId : Int,
    val folderName : String,
    val folderType : Int,
    val creationDate : String
)
