/*
 * Reads and writes projects and their media rows in the images table for Room, and inserts return
 * the new row id. The LiveData queries re-emit when their tables change. The plain queries run
 * synchronously, and because AppDatabase's builder does not allow main-thread queries, Room throws
 * if they run on the main thread. updateTimestamp sets isImage for kind 1 or isVideo for kind 0
 * and leaves both alone for any other kind. moveProject copies folderName and looks up the
 * matching folderId, which is null when no folder has that name.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProjectDao {
  @Insert
  long insertProject(ProjectEntity project);

  @Insert
  long insertMedia(MediaEntity media);

  /**
   * Removes every media row whose path matches exactly.
   */
  @Query("DELETE FROM images WHERE imagePath = :path")
  void deleteMediaByPath(String path);

  /** Sets the project's image flag (kind 1) or video flag (kind 0). */
  @Query("UPDATE projects SET isImage = CASE WHEN :kind = 1 THEN :flag ELSE isImage END, "
      + "isVideo = CASE WHEN :kind = 0 THEN :flag ELSE isVideo END WHERE projectId = :projectId")
  void updateTimestamp(boolean flag, long projectId, int kind);

  /** The picture the project lists show for the project. */
  @Query("UPDATE projects SET thumbnails = :path WHERE projectId = :projectId")
  void updateThumbnail(String path, long projectId);

  /**
   * Counts projects across all folders; the result is 0 when there are none.
   */
  @Query("SELECT COUNT(*) FROM projects")
  int getProjectCount();

  /** The five newest projects, newest first. */
  @Query("SELECT * FROM projects ORDER BY projectId DESC LIMIT 5")
  List<ProjectEntity> getRecentProjects();

  /** Every project, oldest first, kept up to date. */
  @Query("SELECT * FROM projects ORDER BY projectId")
  LiveData<List<ProjectEntity>> getAllProjects();

  /**
   * Returns null when no project has this id.
   */
  @Query("SELECT * FROM projects WHERE projectId = :projectId")
  ProjectEntity getProjectById(long projectId);

  /**
   * Returns one of possibly several same-named projects, or null if none has the name.
   */
  @Query("SELECT * FROM projects WHERE projectName = :name LIMIT 1")
  ProjectEntity getProjectByName(String name);

  @Query("UPDATE projects SET projectName = :name WHERE projectId = :projectId")
  void renameProject(String name, long projectId);

  @Query("DELETE FROM projects WHERE projectId = :projectId")
  void deleteProject(long projectId);

  /** The folder's projects, kept up to date. */
  @Query("SELECT * FROM projects WHERE folderId = :folderId")
  LiveData<List<ProjectEntity>> getProjectsInFolder(long folderId);

  @Query("DELETE FROM projects WHERE folderId = :folderId")
  void deleteProjectsInFolder(long folderId);

  /** Puts the project into the folder of that name. */
  @Query("UPDATE projects SET folderName = :folderName, "
      + "folderId = (SELECT folderId FROM folders WHERE folderName = :folderName) WHERE projectId = :projectId")
  void moveProject(long projectId, String folderName);

  /** The project's images and videos, kept up to date. */
  @Query("SELECT * FROM images WHERE projectId = :projectId")
  LiveData<List<MediaEntity>> getMediaForProject(long projectId);

  /** The projects whose name holds the text, kept up to date. */
  @Query("SELECT * FROM projects WHERE projectName LIKE '%' || :query || '%'")
  LiveData<List<ProjectEntity>> searchProjects(String query);
}
