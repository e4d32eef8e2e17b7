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

  @Query("SELECT COUNT(*) FROM projects")
  int getProjectCount();

  /** The five newest projects, newest first. */
  @Query("SELECT * FROM projects ORDER BY projectId DESC LIMIT 5")
  List<ProjectEntity> getReady5();

  /** Every project, oldest first, kept up to date. */
  @Query("SELECT * FROM projects ORDER BY projectId")
  LiveData<List<ProjectEntity>> getAllProjects();

  /** The projects whose name holds the text, kept up to date. */
  @Query("SELECT * FROM projects WHERE projectName LIKE '%' || :query || '%'")
  LiveData<List<ProjectEntity>> searchProjects(String query);
}
