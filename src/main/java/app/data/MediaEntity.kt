/*
 * Room row for the "images" table that can also be passed in an Android Parcel, with its fields
 * written in declaration order and read back through the shared ParcelCreator.
 */
package app.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import parcel.ParcelCreator

@Entity(tableName = "images")
data class MediaEntity (
    @PrimaryKey(autoGenerate = true)
    val imageId : Long,
    val projectId : Long,
    val imagePath : String,
    val mediaType : String
) : Parcelable {
    companion object {
        @JvmField val CREATOR : Parcelable.Creator<MediaEntity> =
        ParcelCreator(20)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values are read back by position, so this write order (Long, Long, String, String) is
     * what any reader must follow.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(imageId);
        parcel.writeLong(projectId); 
        parcel.writeString(imagePath);
        parcel.writeString(mediaType);
    }
}
