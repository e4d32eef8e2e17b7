package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface ProjectDao {
  @Insert
  long insertProject(ProjectEntity project);

  @Query("SELECT COUNT(*) FROM projects")
  int getProjectCount();
}
