/*
 * Reads and writes the folders table for Room. getFolders and searchFolders compute each folder's
 * project count by subquery, giving 0 for an empty folder, and their LiveData re-emits when
 * folders or projects change. searchFolders matches the text anywhere in the name, so an empty
 * query returns every folder, in no set order.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FolderDao {
  @Insert
  long insertFolder(FolderEntity folder);

  @Update
  void updateFolder(FolderEntity folder);

  @Query("SELECT folderName FROM folders WHERE folderId = :folderId")
  String getFolderName(long folderId);

  @Query("DELETE FROM folders WHERE folderId = :folderId")
  void deleteFolder(long folderId);

  /**
   * If several folders share the name, LIMIT 1 returns just one of them; it returns null if none
   * does.
   */
  @Query("SELECT * FROM folders WHERE folderName = :name LIMIT 1")
  FolderEntity getFolderByName(String name);

  /**
   * The result is a boxed Long, so an unknown name yields null rather than a number.
   */
  @Query("SELECT folderId FROM folders WHERE folderName = :name LIMIT 1")
  Long getFolderIdByName(String name);

  /** Every folder with the number of projects in it. */
  @Query("SELECT folders.folderId, folders.folderName, folders.creationDate, folders.folderType, "
      + "(SELECT COUNT(*) FROM projects WHERE projects.folderId = folders.folderId) AS folderSize "
      + "FROM folders ORDER BY folders.folderId")
  LiveData<List<FolderInfo>> getFolders();

  /** The folders whose name holds the text, with their project counts, kept up to date. */
  @Query("\n    SELECT folders.folderId, \n           folders.folderName, \n           folders.creationDate, \n           folders.folderType,\n           (SELECT COUNT(*) FROM projects WHERE projects.folderId = folders.folderId) as folderSize\n    FROM folders \n    WHERE folderName LIKE '%' || :query || '%'\n")
  LiveData<List<FolderInfo>> searchFolders(String query);
}
