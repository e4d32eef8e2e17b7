/*
 * Builds the Room database once, lazily, and hands every caller the same instance with its two
 * DAOs.
 */
package app.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's projects database: folders, the projects in them and each project's images and videos.
 * One instance serves the whole app.
 */
@Database(entities = {FolderEntity.class, ProjectEntity.class, MediaEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
  // The check inside the lock stops two racing threads from each building a database; volatile
  // publishes the assignment to other threads.
  private static volatile AppDatabase instance;

  public abstract FolderDao folderDao();

  public abstract ProjectDao projectDao();

  public static AppDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (AppDatabase.class) {
        if (instance == null) {
          // Later calls ignore their context; the application context is used, not the caller's.
          instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "smart_ruler.db").build();
        }
      }
    }
    return instance;
  }
}
