package app.export

import app.data.ProjectEntity
import modes.CaptureMode

/** What the home and projects screens show: the user's standing, the recent projects and the licence date. */
data class ProjectUiState(
    val isPremium: Boolean = false,
    val influencer: Boolean = false,
    val isFirstOpen: Boolean = true,
    val hasSkipped: Boolean = false,
    val list: List<ProjectEntity>? = null,
    val currentMode: CaptureMode? = null,
    val date: String? = null,
    val isLoading: Boolean = true,
    val dateValue: String? = null,
)
