/*
 * Rebuilds a MediaEntity (kind 20) or, for any other kind, a ProjectEntity from a Parcel, reading
 * fields in the fixed order the entity wrote them. It also makes arrays of the matching type. For
 * a ProjectEntity, the two booleans come back from ints, where only 1 means true.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import app.data.MediaEntity
import app.data.ProjectEntity

/**
 * Reads the app's parcelable entities back in the order they write themselves: kind 20 a
 * MediaEntity, kind 21 a ProjectEntity.
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        // Two longs, then two strings; a null string fails at !!.
        20 -> MediaEntity(parcel.readLong(), parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
        else -> ProjectEntity(
            parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readLong(), parcel.readString()!!, parcel.readInt() == 1, parcel.readInt() == 1
        )
    } as T

    override fun newArray(size: Int): Array<T?> =
        (if (kind == 20) arrayOfNulls<MediaEntity>(size) else arrayOfNulls<ProjectEntity>(size)) as Array<T?>
}
