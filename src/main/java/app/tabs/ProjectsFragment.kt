/*
 * Shows one list that mixes folders and projects, fed by the activity-scoped ProjectViewModel's
 * foldersAndProjects stream and drawn by ProjectSearchAdapter. The adapter calls back into this
 * fragment through its listener field. Row taps open FolderDetailsActivity or ProjectActivity, and
 * the options actions open the folder or project bottom sheet. The ViewModel and both sheet
 * helpers are lateinit and made in onCreateView, so the callbacks work only after it has run.
 */
package app.tabs

import com.mineto.belrilia.ui.ProjectActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FolderInfo
import app.data.ProjectEntity
import app.export.ProjectViewModel
import app.folder.FolderBottomSheetHandler
import app.folder.FolderDialogController
import app.search.ui.SearchResult
import app.ui.ProjectSearchAdapter
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.FolderDetailsActivity

/** The projects tab: every folder (with its project count), then every project, in one list. */
class ProjectsFragment : Fragment() {
    lateinit var projectViewModel: ProjectViewModel
    /**
     * Created with the fragment rather than the view, so a rebuilt view reuses this adapter and
     * sets its listener and items again.
     */
    val adapter = ProjectSearchAdapter()
    lateinit var projectBottomSheetHandler: FolderDialogController
    lateinit var folderBottomSheetHandler: FolderBottomSheetHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_projects, container, false)
        // The home screen's ViewModel, which the graph makes.
        projectViewModel = ViewModelProvider(requireActivity())[ProjectViewModel::class.java]
        projectBottomSheetHandler = FolderDialogController(requireActivity(), viewLifecycleOwner, projectViewModel, "projects_tab")
        folderBottomSheetHandler = FolderBottomSheetHandler(requireActivity(), projectViewModel)
        adapter.listener = this
        // findViewById returns null for a missing id, and the !! turns that into an exception
        // right here.
        val list = view.findViewById<RecyclerView>(R.id.projectsList)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        projectViewModel.foldersAndProjects().observe(viewLifecycleOwner) {
            // The cast is unchecked: the elements are not verified as SearchResult until the
            // adapter reads them.
            @Suppress("UNCHECKED_CAST")
            adapter.items = it as List<SearchResult>
            // The whole list redraws on every emission; no difference between old and new items is
            // computed.
            adapter.notifyDataSetChanged()
        }
        return view
    }

    fun onFolderClick(folder: FolderInfo) {
        startActivity(Intent(requireActivity(), FolderDetailsActivity::class.java)
            .putExtra("FOLDER_ID", folder.folderId).putExtra("FOLDER_TYPE", folder.folderType))
    }

    fun onProjectClick(project: ProjectEntity) {
        // The entity travels whole as an extra, so ProjectEntity must be Parcelable or
        // Serializable for this putExtra overload to apply.
        startActivity(Intent(requireActivity(), ProjectActivity::class.java).putExtra("project_entity", project))
    }

    fun onFolderSelected(folder: FolderInfo) {
        folderBottomSheetHandler.show(folder)
    }

    fun onProjectOptionsClick(project: ProjectEntity) {
        projectBottomSheetHandler.showProjectOptions(project)
    }
}
