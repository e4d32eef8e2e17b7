/*
 * Reads every image row of the current project with a blocking query and maps each row to a
 * MediaEntity; returns an empty list when no project is set.
 */
package app.export

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.AppDatabase
import app.data.MediaEntity

@Suppress("UNCHECKED_CAST")
internal fun MeasureViewModel.projectImagesLoader():  List<MediaEntity>  {
    if(projectId == null){ return emptyList() }
    val sql = "SELECT * FROM images WHERE projectId = ?"
    // The statement is taken from a pool sized for one bound argument and must be released, which
    // the finally block does.
    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindLong(1, projectId!!)
    val database = AppDatabase.getInstance(getApplication())
    // Throws when called inside a suspending transaction, so callers must run this outside one.
    database.assertNotSuspendingTransaction()
    val rows = query(database, statement, false, null)

    try {
        // Each lookup throws if the column is missing; the cursor and statement are still freed
        // below.
        val itemIdColumnIndex = getColumnIndexOrThrow(rows, "imageId")
        val projectIdColumnIndex = getColumnIndexOrThrow(rows, "projectId")
        val photoUriColumnIndex = getColumnIndexOrThrow(rows, "imagePath")
        val mediaTypeIndex = getColumnIndexOrThrow(rows, "mediaType")

        val list = mutableListOf<MediaEntity>()
        while (rows.moveToNext()) {
            val id = rows.getLong(itemIdColumnIndex)
            val projId = rows.getLong(projectIdColumnIndex)
            val uri = rows.getString(photoUriColumnIndex)
            val mTypeIndex = rows.getString(mediaTypeIndex)
            list += MediaEntity(id, projId, uri,mediaType = mTypeIndex)
        }

        return list
    } finally {
        // Both run even when a lookup or read throws, so no cursor or pooled statement leaks.
        rows.close()
        statement.release()
    }

}
