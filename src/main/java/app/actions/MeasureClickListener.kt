/*
 * One click listener class serves many buttons of the measuring screen, choosing its behaviour
 * from an integer code fixed at construction: panel and status-panel toggles, screenshots, the
 * tools and units sheets, the plan sheet, undo, point placement, and subscription and feedback
 * links. It keeps no state of its own. Every branch reads and writes state held on the activity:
 * binding views, the mode manager, the thumbnailSaved flag, the screenshots list, the dialogs and
 * the view model. The tools-sheet branch builds further instances with codes 18, 19 and 20 for the
 * views it inflates. Code 17 re-enters undo through the undo button's own click handling.
 */
package app.actions

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.PixelCopy
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.ar.core.exceptions.ResourceExhaustedException
import com.google.ar.sceneform.math.Vector3
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.ui.MeasureActivity
import app.binding.BottomToolsBinding
import androidx.browser.customtabs.CustomTabsIntent
import app.common.toPosition
import modes.CaptureMode
import scene.MeasurePoint
import app.paywall.AnalyticsLogger
import app.ui.ActionClickListener
import app.util.SheetPlanShareBinding
import app.measure.ObjectWrapper
import app.util.GestureHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The action code picks one branch of onClick. Codes 0 to 19 have their own branches, and 20 or
 * any other value falls to the final branch, which dismisses the tools sheet.
 */
class MeasureClickListener(
    val activity: MeasureActivity,
    val action: Int
) : View.OnClickListener {

    /**
     * Each click runs exactly one branch. The clicked view itself is used only to hide the finish
     * button (code 3) and for haptic feedback (code 16).
     */
    override fun onClick(view: View) {
        when (action) {

            // back
            0 -> {
                activity.finish()
            }

            // expand panel
            1 -> {
                // Branch 2 undoes exactly these five changes, so the two codes must stay in step
                // when views are added here.
                activity.binding.collapsedLayout.visibility = View.GONE
                activity.binding.expandedLayout.visibility = View.VISIBLE
                activity.binding.overlayLayout.setBackgroundResource(R.drawable.loc_side_gradient)
                activity.binding.expandedControls.visibility = View.VISIBLE
                activity.binding.expandedLabel.visibility = View.VISIBLE
            }

            // collapse panel
            2 -> {
                activity.binding.collapsedLayout.visibility = View.VISIBLE
                activity.binding.expandedLayout.visibility = View.GONE
                // Resource id 0 clears the gradient background that branch 1 set.
                activity.binding.overlayLayout.setBackgroundResource(0)
                activity.binding.expandedControls.visibility = View.GONE
                activity.binding.expandedLabel.visibility = View.GONE
            }

            // finish current shape
            3 -> {
                // finishShape runs first because the pendingEnd check below must see the state
                // after the shape is finished.
                activity.modeManager.finishShape()
                view.visibility = View.GONE
                activity.binding.placementControls.visibility = View.VISIBLE
                if (activity.modeManager.pendingEnd) {
                    activity.showMeasureState()
                }
            }

            // hide top tools
            4 -> {
                val topTools = activity.binding.topTools.root
                (topTools as ConstraintLayout).visibility = View.GONE
            }

            // screenshot
            5 -> {
                // The non-null assertion throws if the fragment is absent. The bitmap matches the
                // scene view's current pixel size, so PixelCopy can fill it completely.
                val sceneView = activity.measureFragment!!.sceneView
                val bitmap = Bitmap.createBitmap(sceneView.width, sceneView.height, Bitmap.Config.ARGB_8888)
                val handler = Handler(Looper.getMainLooper())

                // The copy completes asynchronously, and its result is delivered to the listener
                // on the main looper through this handler. The analytics below therefore run
                // before the bitmap is filled.
                PixelCopy.request(sceneView, bitmap, CapturePixelCopyListener(activity, bitmap, 1), handler)

                // Resetting thumbnailSaved keeps the toggle in branch 12 consistent with the graph
                // now being hidden, so the next toggle shows it.
                activity.binding.graphContainer.visibility = View.GONE
                activity.thumbnailSaved = false
                // Newest entries come first. For example, screenshots ["a", "b"] is logged as "b,
                // a".
                val tools = activity.screenshots.reversed().toList().joinToString(", ")
                AnalyticsLogger.logAnalyticsEvent("took_screenshot", mapOf("tools" to tools))
            }

            // stop video
            6 -> {
                activity.stopVideoRecording()
            }

            // tools bottom sheet
            7 -> {
                // The view is inflated without a parent, so its root has no layout params until
                // the dialog adopts it.
                val toolsView = activity.layoutInflater.inflate(R.layout.bottom_sheet_tools_modal, null, false)

                // Lookups whose results are unused still check that the view exists. A layout
                // missing any of these ids throws before the binding is built.
                requireChild<TextView>(toolsView, R.id.tools_title)
                val card = requireChild<CardView>(toolsView, R.id.tools_upgrade_card)
                requireChild<LinearLayout>(toolsView, R.id.tools_upgrade_row)
                requireChild<LottieAnimationView>(toolsView, R.id.tools_upgrade_animation)
                val recycler = requireChild<RecyclerView>(toolsView, R.id.tools_modes)
                requireChild<TextView>(toolsView, R.id.tools_upgrade_text)
                val linkText = requireChild<TextView>(toolsView, R.id.tools_feedback)
                requireChild<TextView>(toolsView, R.id.tools_modes_label)
                requireChild<TextView>(toolsView, R.id.tools_more_label)
                val container = requireChild<LinearLayout>(toolsView, R.id.showDeleteAll)
                val dividerView = requireChild<View>(toolsView, R.id.tools_divider)

                activity.bindingBottomTools = BottomToolsBinding(
                    toolsView as ConstraintLayout,
                    card,
                    recycler,
                    linkText,
                    container,
                    dividerView
                )
                // The sheet's content is replaced with this freshly inflated view on every
                // opening. This must happen before the layout params are read at 141, because they
                // are null until then.
                activity.modeSelectorDialog.value.setContentView(activity.bindingBottomTools.root)
                activity.modeSelectorDialog.value.behavior.state = BottomSheetBehavior.STATE_EXPANDED

                AnalyticsLogger.logScreenView("tools_modal")

                // The result is truncated. For example, 2400 px gives 2352, and 1920 px gives
                // 1881.6, which becomes 1881.
                val screenHeight = (activity.resources.displayMetrics.heightPixels * 0.98).toInt()

                val params = activity.bindingBottomTools.root.layoutParams
                params.height = screenHeight

                // Assigning the params back makes the root request a layout with the new height.
                activity.bindingBottomTools.root.layoutParams = params

                // dialogHelper is replaced on each opening. Branch 16 later reads its mode to
                // decide whether to hide the placement controls.
                activity.dialogHelper = GestureHelper(
                    activity.applicationContext,
                    activity.bindingBottomTools.recycler as RecyclerView,
                    false,
                    activity.measureMode
                )
                // The listener is assigned right after construction, so the non-null assertion
                // cannot fail here.
                activity.dialogHelper!!.listener = ObjectWrapper(3, activity)

                // The upgrade card is shown only when arEnabled is false.
                if (activity.arEnabled) {
                    activity.bindingBottomTools.card.visibility = View.GONE
                } else {
                    activity.bindingBottomTools.card.visibility = View.VISIBLE
                }

                // Each opening attaches fresh listeners to the new views. The card opens the
                // subscription screen (18), the text opens the feedback tab (19), and the
                // container dismisses the sheet through the final branch (code 20).
                activity.bindingBottomTools.card.setOnClickListener(MeasureClickListener(activity, 18))
                activity.bindingBottomTools.text.setOnClickListener(MeasureClickListener(activity, 19))
                activity.bindingBottomTools.container.setOnClickListener(MeasureClickListener(activity, 20))

                // The sheet is shown only after all views are wired, so clicks are handled from
                // its first frame.
                activity.modeSelectorDialog.value.show()
                activity.binding.modeHint.visibility = View.GONE
            }

            // units options
            8 -> {
                // Only shows the units dialog and logs the screen view; nothing else changes.
                activity.shapeDialog.value.show()
                AnalyticsLogger.logScreenView("measure_units")
            }

            // plan btn
            9 -> {
                // An empty list means no shape is complete enough to draw. The user gets a long
                // toast and no sheet opens.
                val activeParts = activity.modeManager.buildPlanParts(ViewingDirection.TOP)
                if (activeParts.isEmpty()) {
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.no_complete_shapes_for_plan),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val shareSaveBinding = SheetPlanShareBinding.inflate(activity.layoutInflater)

                    val shareSaveDialog = BottomSheetDialog(
                        activity,
                        R.style.InstructionDialogTheme
                    )

                    shareSaveDialog.setContentView(shareSaveBinding.root)
                    shareSaveDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    shareSaveDialog.show()

                    // Local copies are captured so the coroutine does not reach back through the
                    // activity.
                    val viewModel = activity.viewModel
                    val modeManager = activity.modeManager
                    // If no project is current, the non-null assertion throws on the main thread
                    // before any save is launched.
                    val projectId = activity.viewModel.currentProjectId!!
                    // The save runs in the view model's scope while the sheet is already visible.
                    // It is not tied to the sheet's lifetime, and the buttons are live before it
                    // finishes.
                    viewModel.viewModelScope.launch {
                        viewModel.awaitSave(modeManager, projectId)
                    }

                    // The share and save buttons share one listener class and differ only by their
                    // codes, 0 and 1.
                    shareSaveBinding.primaryButton.setOnClickListener(ActionClickListener(shareSaveBinding, shareSaveDialog, activity, 6))
                    shareSaveBinding.shareButton.setOnClickListener(MeasureShareSaveListener(activity, shareSaveDialog, 0))
                    shareSaveBinding.saveButton.setOnClickListener(MeasureShareSaveListener(activity, shareSaveDialog, 1))
                }

            }

            // status panel: go to second step
            10 -> {
                // Steps advance one way only: branch 10 moves from step 1 to step 2, branch 13
                // from step 2 to step 3, and branch 14 closes the panel. Each step hides the
                // button that advanced it.
                activity.binding.statusPanel.firstStep.visibility = View.GONE
                activity.binding.statusPanel.secondStep.visibility = View.VISIBLE
                activity.binding.statusPanel.firstStepButton.visibility = View.GONE
            }

            // hide graph view
            11 -> {
                // Only hides the graph if it is showing; the flag follows, so the toggle then shows
                // it.
                if (activity.thumbnailSaved) {
                    // Unlike branch 12, this plays no animation and logs nothing. When the graph
                    // is already hidden, nothing changes.
                    activity.binding.graphContainer.visibility = View.GONE
                    activity.binding.framesView.visibility = View.GONE
                    activity.binding.graphToggle.rotation = 0f
                    activity.thumbnailSaved = false
                }
            }

            // toggle graph view
            12 -> {
                // thumbnailSaved works as a "graph is showing" flag. Both paths flip it at 254.
                if (activity.thumbnailSaved) {
                    activity.binding.graphContainer.visibility = View.GONE
                    activity.binding.framesView.visibility = View.GONE
                    activity.binding.graphToggle.rotation = 0f
                } else {
                    activity.binding.graphContainer.visibility = View.VISIBLE
                    AnalyticsLogger.logAnalyticsEvent(
                        "graph_view",
                        mapOf("source" to "measuring_screen")
                    )
                    // The same slide-up animation instance is started on all three views, so they
                    // move together.
                    val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up)
                    activity.binding.graphContainer.startAnimation(animation)
                    activity.binding.graphToggle.startAnimation(animation)
                    activity.binding.framesView.startAnimation(animation)

                    // The plan is rebuilt on every opening, so it includes shapes placed since it
                    // was last shown.
                    val parts = activity.modeManager.buildPlanParts(ViewingDirection.TOP)
                    activity.binding.planView.setData(parts)

                    // The frames view is shown only when savedFrames is non-null and non-empty.
                    if (activity.savedFrames.isNullOrEmpty()) {
                        activity.binding.framesView.visibility = View.GONE
                    } else {
                        activity.binding.framesView.visibility = View.VISIBLE
                    }
                }
                activity.thumbnailSaved = !activity.thumbnailSaved
            }

            // status panel: go to third step
            13 -> {
                activity.binding.statusPanel.secondStep.visibility = View.GONE
                activity.binding.statusPanel.thirdStep.visibility = View.VISIBLE
                activity.binding.statusPanel.secondStepButton.visibility = View.GONE
            }

            // status panel: dismiss
            14 -> {
                activity.binding.statusPanel.thirdStep.visibility = View.GONE
                activity.binding.statusPanel.container.visibility = View.GONE

                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch {
                    viewModel.clearFlag()
                }
                activity.binding.statusPanel.thirdStepButton.visibility = View.GONE

            }

            // undo last point or shape
            15 -> {
                // pendingEnd is cleared on every path. For a visible last shape, the whole shape
                // is removed and animated out. For a hidden one with a single anchor, the shape is
                // removed. With more anchors, only the last point goes: for example, 3 anchors are
                // reattached as the first 2.
                val mgr = activity.modeManager
                val shapes = mgr.measurements
                if (shapes.isEmpty()) {
                    mgr.pendingEnd = false
                } else {
                    mgr.pendingEnd = false
                    if (shapes.last().visible) {
                        shapes.removeAt(shapes.lastIndex).animateOut()
                    } else {
                        val anchors = shapes.last().anchors
                        if (anchors.size == 1) {
                            shapes.removeAt(shapes.lastIndex).animateOut()
                        } else {
                            // The dropped anchor's node is detached before the shape is rebuilt
                            // from the remaining anchors.
                            anchors.last().setNode(null)
                            shapes.last().attachAnchors(*anchors.dropLast(1).toTypedArray())
                            // In cylinder mode the height is reset to zero, since it no longer
                            // matches the shortened base.
                            if (mgr.currentMode == CaptureMode.CYLINDER) {
                                shapes.last().setHeight(0f)
                            }
                        }
                    }
                }

                // Whichever undo button matches pendingEnd after the undo is shown, and the other
                // is hidden.
                if (activity.modeManager.pendingEnd) {
                    activity.binding.undoButton.visibility = View.GONE
                    activity.binding.pendingUndoButton.visibility = View.VISIBLE
                } else {
                    activity.binding.pendingUndoButton.visibility = View.GONE
                    activity.binding.undoButton.visibility = View.VISIBLE
                }

                // When the last shape is complete, placement resumes. The newest screenshot entry
                // is dropped, or the graph toggle is hidden if no entries remain.
                if (activity.modeManager.isLastComplete()) {
                    activity.binding.placementControls.visibility = View.VISIBLE
                    activity.binding.modeHint.visibility = View.GONE

                    if (activity.screenshots.isNotEmpty()) {
                        activity.screenshots.removeLastOrNull()
                    } else {
                        activity.binding.graphToggle.visibility = View.GONE
                    }
                }
            }

            // place a point
            16 -> {
                // While a shape is pending its end, a tap finishes the shape instead of placing a
                // point.
                activity.binding.placementControls.visibility = View.GONE
                if (activity.modeManager.pendingEnd) {
                    activity.modeManager.finishShape()
                    activity.showRecordingControls()
                    activity.showMeasureState()

                } else {
                    val controller = activity.measureController
                    val hitResult = controller.lastHit
                    val snapped = controller.snapped
                    val modeManager = controller.modeManager
                    val sceneView = controller.sceneView

                    try {
                        // When snapping, reuse an existing point close to the hit; otherwise place a new one at the hit
                        val nearbyPoint = if (snapped && hitResult != null) {
                            modeManager.getTrackedAnchors().firstOrNull {
                                // Sceneform positions are in metres, so this reuses a tracked
                                // point within 2 cm of the hit. firstOrNull takes the first match
                                // in tracking order, not the nearest one.
                                Vector3.subtract(it.position(), hitResult.hitPose.toPosition()).length() < 0.02f
                            }
                        } else {
                            null
                        }
                        if (nearbyPoint != null) {
                            // The new anchor is created at the existing anchor's pose, so the two
                            // points coincide. If that anchor or its pose is null, nothing is
                            // placed.
                            nearbyPoint.anchor?.pose?.let {
                                MeasurePoint(sceneView.session?.createAnchor(it))
                                    .also { point -> point.attachToScene(sceneView.scene) }
                                    .also { point -> modeManager.handleTap(point, false) }
                            }
                        } else {
                            // With no hit there is nothing to anchor, so the user only sees the
                            // toast.
                            if (hitResult == null) Toast.makeText(sceneView.context, "No surface detected", Toast.LENGTH_SHORT).show()
                            else MeasurePoint(hitResult.createAnchor()).also { anchor -> anchor.attachToScene(sceneView.scene) }.also { anchor -> modeManager.handleTap(anchor, false) }
                        }
                    } catch (e: ResourceExhaustedException) {
                        // ARCore throws this exception when no more anchors can be created, and
                        // the user is told the limit is reached.
                        Toast.makeText(sceneView.context, R.string.anchor_limit_reached, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        // Other placement failures are ignored
                    }

                    // && binds tighter than ||, so the condition reads: (helper mode non-null and
                    // enabled) or measureMode enabled.
                    if (activity.dialogHelper?.mode != null && activity.dialogHelper?.mode!!.isEnabled || activity.measureMode.isEnabled) {
                        // A GONE hint becomes INVISIBLE, and any other state becomes VISIBLE.
                        activity.binding.modeHint.visibility =
                            if (activity.binding.modeHint.visibility == View.GONE) View.INVISIBLE else View.VISIBLE
                        // INVISIBLE keeps the controls' layout space, unlike the GONE set at 323.
                        activity.binding.placementControls.visibility = View.INVISIBLE
                    }

                    // pendingEnd is checked again because handleTap may have set it.
                    if (activity.modeManager.pendingEnd) {
                        activity.showMeasureState()
                    }

                    activity.showRecordingControls()
                }
                // Everything from here runs after both finishing and placing.
                activity.binding.placedIndicator.visibility = View.VISIBLE
                val viewModel = activity.viewModel
                val folderName = activity.folderName
                // Creating the default project runs on the IO dispatcher, off the main thread.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.createDefaultProject(folderName)
                }
                activity.binding.graphToggle.visibility = View.VISIBLE
                activity.screenshotScope.launch {
                    activity.screenshotBehaviour()
                }
                // The CONFIRM haptic constant exists only from API 30 (R), so older versions use
                // VIRTUAL_KEY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                } else {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
            }

            // undo while a shape is pending
            17 -> {
                // performClick runs the undo button's click handling synchronously. The
                // visibilities set afterwards override whatever that handling chose.
                activity.binding.undoButton.performClick()
                activity.binding.undoButton.visibility = View.VISIBLE
                activity.binding.pendingUndoButton.visibility = View.GONE

            }

            // tools upgrade
            18 -> {
                // The "source" extra tells the subscription screen which button opened it.
                val intent = Intent(activity.applicationContext, SubscriptionActivity::class.java)
                intent.putExtra("source", "tools_upgrade_btn")
                activity.startActivity(intent)
            }

            // open form in a custom tab
            19 -> {
                // The custom tab shows the page title.
                val customTabsIntent = CustomTabsIntent.Builder().setShowTitle(true).build()

                // Pinning the intent to one browser package makes launchUrl throw when that
                // browser is missing. The exception is only recorded, and no page opens.
                try {
                    customTabsIntent.intent.setPackage("com.android.chrome")
                    customTabsIntent.launchUrl(activity, Uri.parse("https://forms.example/t/feedback"))
                } catch (e: Exception) {
                    AnalyticsLogger.recordException(e)
                }
            }

            // dismiss tools bottom sheet
            else -> {
                // Code 20, set on the tools sheet's container, and any unmatched code dismiss the
                // tools sheet.
                activity.modeSelectorDialog.value.dismiss()
            }
        }
    }

    // Finds a required child view of the tools sheet or fails like a generated view binding
    private fun <T : View> requireChild(rootView: View, id: Int): T =
        ViewBindings.findChildViewById<T>(rootView, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(id))
            )

}
