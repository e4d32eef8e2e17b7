/*
 * Reports four events from a list of folders and projects, a tap and an options tap for each item
 * kind, so one screen can handle them all.
 */
package projects

import app.data.FolderInfo
import app.data.ProjectEntity

/** What a list of folders and projects tells its screen: a tap on either, or on its options. */
interface ProjectsItemListener {
    fun onProjectClick(project: ProjectEntity)
    fun onFolderClick(folder: FolderInfo)
    fun onProjectOptions(project: ProjectEntity)
    fun onFolderOptions(folder: FolderInfo)
}
