package app.export

@Suppress("UNCHECKED_CAST")
private suspend fun MeasureViewModel.projectImagesLoader():  List<MediaEntity>  {
    // Without a project, no query runs and the result is empty.
    if(projectId == null){ return emptyList() }
    val sql = "SELECT * FROM images WHERE projectId = ?"
    val statement = R3.w_2.d(1, sql)
    statement.v(projectId!!, 1)
    val database = databaseFlow.value.database
    database.b()
    val rows = C6.a_2.K(database, statement)

    // Rows and statement are closed in finally, even if a column lookup or read throws.
    try {
        val itemIdColumnIndex = z5.i_2.k("imageId", rows)
        val projectIdColumnIndex = z5.i_2.k("projectId", rows)
        val photoUriColumnIndex = z5.i_2.k("imagePath", rows)
        val mediaTypeIndex = z5.i_2.k("mediaType", rows)

        val list = mutableListOf<MediaEntity>()
        // Each row becomes one MediaEntity, in cursor order.
        while (rows.moveToNext()) {
            val id = rows.getLong(itemIdColumnIndex)
            val projId = rows.getLong(projectIdColumnIndex)
            val uri = rows.getString(photoUriColumnIndex)
            val mTypeIndex = rows.getString(mediaTypeIndex)
            list += MediaEntity(id, projId, uri,mediaType = mTypeIndex)
        }

        return list
    } finally {
        rows.close()
        statement.g()
    }

}
