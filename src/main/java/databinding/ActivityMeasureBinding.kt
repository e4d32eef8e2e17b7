/*
 * Looks up the measure screen's views once, by id through need, and exposes them as fields. A few
 * groups are wrapped in small binding classes so their parts and visibility go together. The
 * private constructor leaves inflate as the only way in. It inflates activity_measure with no
 * parent and casts the root to FrameLayout, so that layout's root must be a FrameLayout. Alias
 * getters return the same view object under a second name, so changing either name changes the one
 * view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import bindings.need
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.mineto.belrilia.R
import com.mineto.belrilia.measure.PlotView

/** A part of the measure screen that the code shows and hides as one, through its root. */
open class IncludeBinding(val root: View) {
    /**
     * Reads and writes go straight to the root, so setting View.GONE here hides every view in the
     * part at once.
     */
    var visibility: Int
        get() = root.visibility
        set(value) { root.visibility = value }
}

/** The top bar: tapping its hint hides it. */
class TopToolsBinding(root: View) : IncludeBinding(root) {
    /**
     * Looked up under the bar's own root rather than the whole screen.
     */
    val hintText: TextView = root.need(R.id.hintText)
}

/** The three-step tutorial panel. */
class TutorialPanelBinding(val container: View) {
    /**
     * All fifteen views are found under the panel's container, not the whole screen.
     */
    val firstStep: View = container.need(R.id.firstStep)
    val secondStep: View = container.need(R.id.secondStep)
    val thirdStep: View = container.need(R.id.thirdStep)
    val video1: VideoView = container.need(R.id.video1)
    val video2: VideoView = container.need(R.id.video2)
    val video3: VideoView = container.need(R.id.video3)
    val image1: ImageView = container.need(R.id.image1)
    val image2: ImageView = container.need(R.id.image2)
    val image3: ImageView = container.need(R.id.image3)
    val tutorialNext1: TextView = container.need(R.id.tutorialNext1)
    val tutorialNext2: TextView = container.need(R.id.tutorialNext2)
    val tutorialNext3: TextView = container.need(R.id.tutorialNext3)
    val tutorialSkip1: TextView = container.need(R.id.tutorialSkip1)
    val tutorialSkip2: TextView = container.need(R.id.tutorialSkip2)
    val tutorialSkip3: TextView = container.need(R.id.tutorialSkip3)
    /**
     * The step buttons are the Next texts under other names: firstStepButton and tutorialNext1 are
     * one view.
     */
    val firstStepButton get() = tutorialNext1
    val secondStepButton get() = tutorialNext2
    val thirdStepButton get() = tutorialNext3
}

/** The measure screen (layout activity_measure). Some views go by two names, as the code calls them. */
class ActivityMeasureBinding private constructor(val root: FrameLayout) {
    /**
     * Every lookup runs in the constructor in declaration order, so the whole screen is resolved
     * by the time inflate returns.
     */
    val splash: View = root.need(R.id.splash)
    val background: ImageView = root.need(R.id.background)
    val mainContent: View = root.need(R.id.mainContent)
    val crosshair: ImageView = root.need(R.id.crosshair)
    val scanHint: TextView = root.need(R.id.scanHint)
    /**
     * hintLayout and hintText below return this same bar and its text.
     */
    val topTools = TopToolsBinding(root.need(R.id.topTools))
    val hintLayout get() = topTools
    val hintText get() = topTools.hintText
    val backButton: TextView = root.need(R.id.backButton)
    val shareCardButton: View = root.need(R.id.shareCardButton)
    val unitLabel: TextView = root.need(R.id.unitLabel)
    val unitText: TextView = root.need(R.id.unitText)
    val overlayLayout: View = root.need(R.id.overlayLayout)
    val collapsedLayout: View = root.need(R.id.collapsedLayout)
    val expandedLayout: View = root.need(R.id.expandedLayout)
    val expandedLabel: View = root.need(R.id.expandedLabel)
    val expandedControls: View = root.need(R.id.expandedControls)
    val menuButton: View = root.need(R.id.menuButton)
    val saveButton: View = root.need(R.id.saveButton)
    val rotateButton: View = root.need(R.id.rotateButton)
    val clearButton: View = root.need(R.id.clearButton)
    /**
     * Wrapped so the code can show or hide the whole hint through one visibility property;
     * recordingControls is wrapped the same way.
     */
    val modeHint = IncludeBinding(root.need(R.id.modeHint))
    val controls: View = root.need(R.id.controls)
    val placementControls: View = root.need(R.id.placementControls)
    val placedIndicator: View = root.need(R.id.placedIndicator)
    val measureState: View = root.need(R.id.measureState)
    val captureIcon: ImageView = root.need(R.id.captureIcon)
    val measureIcon: ImageView = root.need(R.id.measureIcon)
    /**
     * The field name differs from its id: graphToggle is the view with id anchorView, and it is
     * also reachable as anchorView.
     */
    val graphToggle: View = root.need(R.id.anchorView)
    val anchorView get() = graphToggle
    val addButton: View = root.need(R.id.addButton)
    val exportButton: View = root.need(R.id.exportButton)
    val undoButton: View = root.need(R.id.undoButton)
    val pendingUndoButton: View = root.need(R.id.pendingUndoButton)
    /**
     * infoButton is the pendingUndoButton view itself.
     */
    val infoButton get() = pendingUndoButton
    val gridButton: View = root.need(R.id.gridButton)
    val recordingControls = IncludeBinding(root.need(R.id.recordingControls))
    val galleryButton: View = root.need(R.id.galleryButton)
    val videoThumbnail: ImageView = root.need(R.id.videoThumbnail)
    // The code names the record button, the stop (with the timer and progress inside) and the
    // timer each from two sides: one view each.
    val recordButton: TextView = root.need(R.id.recordButton)
    val captureButton get() = recordButton
    /**
     * Found by the id flashButton.
     */
    val stopButton: View = root.need(R.id.flashButton)
    val flashButton get() = stopButton
    val recordingLayout get() = stopButton
    val recordLabel: TextView = root.need(R.id.recordLabel)
    val timerText get() = recordLabel
    val recordingTimer get() = recordLabel
    val progressBar: ProgressBar = root.need(R.id.progressBar)
    val recordingProgress get() = progressBar
    val modeTabs: TabLayout = root.need(R.id.modeTabs)
    val modePager: ViewPager = root.need(R.id.modePager)
    val pager get() = modePager
    val imageList: RecyclerView = root.need(R.id.imageList)
    val graphContainer: View = root.need(R.id.graphContainer)
    val saveShapeButton: View = root.need(R.id.saveShapeButton)
    /**
     * dataList returns this same plot view.
     */
    val planView: PlotView = root.need(R.id.planView)
    val dataList get() = planView
    val framesView: RecyclerView = root.need(R.id.framesView)
    /**
     * overlayView returns this same card.
     */
    val previewCard: MaterialCardView = root.need(R.id.previewCard)
    val overlayView get() = previewCard
    val previewImage: ImageView = root.need(R.id.previewImage)
    val placeholder: View = root.need(R.id.placeholder)
    val composeView: ComposeView = root.need(R.id.composeView)
    /**
     * statusPanel returns this same TutorialPanelBinding, not a separate panel.
     */
    val tutorialPanel = TutorialPanelBinding(root.need(R.id.tutorialPanel))
    val statusPanel get() = tutorialPanel

    companion object {
        /**
         * A null parent with attachToRoot false returns the layout's own root, unattached; the
         * caller sets it as content.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityMeasureBinding(inflater.inflate(R.layout.activity_measure, null, false) as FrameLayout)
    }
}
