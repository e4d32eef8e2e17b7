/*
 * Room row for the "projects" table that can also be sent in an Android Parcel. It stores the
 * owning folder's id and name together with its own fields.
 */
package app.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import parcel.ParcelCreator

@Entity(tableName = "projects")
data class ProjectEntity(
    @PrimaryKey(autoGenerate = true)
    val projectId: Long,
    val folderName: String,
    val projectName: String,
    val creationDate: String,
    val folderId: Long,
    val thumbnails: String,
    val isImage: Boolean,
    val isVideo: Boolean
) : Parcelable {
    companion object {
        @JvmField val CREATOR : Parcelable.Creator<ProjectEntity> =
        ParcelCreator(21)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Values are read back by position, so the creator must read them in this same sequence.
     * Reordering or adding a field here changes that sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(projectId);
        parcel.writeString(folderName);
        parcel.writeString(projectName); 
        parcel.writeString(creationDate);
        parcel.writeLong(folderId);
        parcel.writeString(thumbnails);
        // Parcel has no boolean write here, so flags become ints: with isImage true, takeIf yields
        // 1; with false it yields null and the elvis gives 0.
        parcel.writeInt(1.takeIf { isImage } ?: 0);
        parcel.writeInt(1.takeIf { isVideo } ?: 0);
    }
}
