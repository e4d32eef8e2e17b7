/*
 * Shows one media item full screen, with a horizontal strip of media items below it. The item
 * arrives in the intent under "media_entity" and the project id under "projectId". onCreate first
 * runs injectComponent, which is the only place super.onCreate is called. It then looks up each
 * required child view in a fixed order and builds the binding. After that it wires the button
 * listeners and shows the item through displayMedia. Finally it subscribes to the view model's
 * LiveData, whose observers are FullImageUpdater instances told apart by an integer code. The
 * injection holder obtained during creation is cleared in onDestroy.
 */
package com.mineto.belrilia.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.FullImageClickListener
import app.actions.FullImageUpdater
import app.belrilia.handlers.MediaGridAdapter
import androidx.viewbinding.ViewBindings
import app.binding.RippleView
import app.data.MediaEntity
import app.graph.PaywallConfig
import app.export.ProjectViewModel
import app.injection.ActivityInjector
import app.paywall.AnalyticsLogger
import app.ruler.core.OneDimensionalBarcodeWriter
import app.ui.ClickHandler
import com.mineto.belrilia.R
import java.io.File
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

/**
 * Implements GeneratedComponentManager by handing out the component of a component manager that is
 * created lazily on first request.
 */
class FullImageActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Set in injectComponent and cleared in onDestroy; stays null when the application is not a
     * GeneratedComponentManager or the manager has no holder.
     */
    private var injector: SavedStateHandleHolder? = null
    /**
     * Volatile so the unsynchronized first null check in getComponentManager sees a manager
     * written by another thread.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    /**
     * Private monitor used only to guard creation of the component manager.
     */
    private val lock = Object()
    private var injected = false
    /**
     * Assigned in onCreate only after all nine child views are found, so displayMedia and the
     * listeners must not run before that point.
     */
    lateinit var binding: RippleView
    lateinit var mediaAdapter: MediaGridAdapter
    /**
     * Null when the intent lacks "media_entity"; in that case nothing is shown in the main view at
     * creation.
     */
    var mediaEntity: MediaEntity? = null
    /**
     * Stays 0 when the intent carries no "projectId", and 0 is then the id passed to the view
     * model.
     */
    var projectId: Long = 0

    init {
        // The listener runs when the context becomes available, which happens during
        // super.onCreate, so it runs inside injectComponent.
        addOnContextAvailableListener(ActivityInjector(this, 7))
    }

    /**
     * viewModels() returns a Lazy, so the view model is only built on the first .value in
     * onCreate, after super.onCreate has run.
     */
    val viewModel = viewModels<ProjectViewModel>()
    val items = ArrayList<MediaEntity>()

    override fun generatedComponent(): Any {
         return getComponentManager().generatedComponent()
    }

    /**
     * Wraps the default factory so view models obtained through viewModels() come from the
     * generated factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    fun getComponentManager(): ActivityComponentManager {
        if (this.componentManager == null) {
            // Double-checked locking so that only one component manager is created.
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = ActivityComponentManager(this as android.app.Activity)
                }
            }
        }

        // Cannot throw here, because the block above has assigned the manager if it was null.
        return this.componentManager!!
    }

    /**
     * Must be called exactly once, from onCreate, before any other setup, since it performs the
     * activity's super.onCreate.
     */
    fun injectComponent(savedStateHandle: Bundle?) {
        super.onCreate(savedStateHandle)

        val application = this.getApplication()
        // Only an application that provides generated components hands out a holder.
        if (application is GeneratedComponentManager<*>) {
            val componentManager = this.getComponentManager()
            this.injector = componentManager.savedStateHandleHolder

            // Pass the creation extras on while the holder still needs them.
            if (this.injector != null && this.injector!!.isInvalid) {
                 this.injector!!.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the holder taken in injectComponent; does nothing when no holder was obtained.
        this.injector?.let { it.clear() }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the key is set back to this screen's
        // value each time it returns to the foreground.
        PaywallConfig.homePageKey = "screenshot_view"
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        injectComponent(savedInstanceState)
        AnalyticsLogger.logScreenView("screenshot_view")
        AnalyticsLogger.logAnalyticsEvent("screenshot_view", null)
        // Inflate the layout and look up every required child view.
        val view = layoutInflater.inflate(R.layout.activity_full_image, null, false)
        // Tracks the id being looked up: each successful lookup advances it, so on failure it
        // names the first missing view. For example, if back and listContainer exist but
        // shareButton does not, the exception reports shareButton.
        var missingId = R.id.back
        val backButton = ViewBindings.findChildViewById<View>(view, R.id.back) as ImageView?
        if (backButton != null) {
            missingId = R.id.listContainer
            // listContainer and the two guidelines are only checked for presence and are not kept
            // in the binding.
            if ((ViewBindings.findChildViewById<View>(view, R.id.listContainer) as ConstraintLayout?) != null) {
                missingId = R.id.shareButton
                val shareButton = ViewBindings.findChildViewById<View>(view, R.id.shareButton) as ImageView?
                if (shareButton != null) {
                    missingId = R.id.photoView
                    val photoView = ViewBindings.findChildViewById<View>(view, R.id.photoView) as ImageView?
                    if (photoView != null) {
                        missingId = R.id.guideline1
                        if ((ViewBindings.findChildViewById<View>(view, R.id.guideline1) as Guideline?) != null) {
                            missingId = R.id.guideline2
                            if ((ViewBindings.findChildViewById<View>(view, R.id.guideline2) as Guideline?) != null) {
                                missingId = R.id.mediaRecycler
                                val mediaRecycler = ViewBindings.findChildViewById<View>(view, R.id.mediaRecycler) as RecyclerView?
                                if (mediaRecycler != null) {
                                    missingId = R.id.titleText
                                    val titleText = ViewBindings.findChildViewById<View>(view, R.id.titleText) as TextView?
                                    if (titleText != null) {
                                        missingId = R.id.playIcon
                                        val playIcon = ViewBindings.findChildViewById<View>(view, R.id.playIcon) as ImageView?
                                        if (playIcon != null) {
                                            missingId = R.id.deleteButton
                                            val deleteButton = ViewBindings.findChildViewById<View>(view, R.id.deleteButton) as ImageView?
                                            if (deleteButton != null) {
                                                missingId = R.id.videoPlayer
                                                val videoView = ViewBindings.findChildViewById<View>(view, R.id.videoPlayer) as VideoView?
                                                if (videoView != null) {
                                                    // The root of activity_full_image must itself be a
                                                    // ConstraintLayout, or this cast throws.
                                                    val layout = view as ConstraintLayout
                                                    binding = RippleView(layout, backButton, shareButton, photoView,
                                                        mediaRecycler, titleText, playIcon, deleteButton, videoView, 1)
                                                    setContentView(layout)
                                                    // FLAG_LAYOUT_NO_LIMITS lets the window extend past
                                                    // the screen decorations, for a full-screen image.
                                                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                                                    // Each button does what its name says: share is action 1, delete (after asking) 0.
                                                    binding.shareButton.setOnClickListener(FullImageClickListener(this, 1))
                                                    binding.deleteButton.setOnClickListener(FullImageClickListener(this, 0))
                                                    // All three buttons use one listener class, told
                                                    // apart only by the integer code passed with the
                                                    // activity.
                                                    binding.backButton.setOnClickListener(FullImageClickListener(this, 2))
                                                    mediaEntity = intent.getParcelableExtra<MediaEntity>("media_entity")
                                                    projectId = intent.getLongExtra("projectId",0L)
                                                    // Without the extra, the main view keeps its layout
                                                    // default, but the strip and observers below are
                                                    // still set up.
                                                    mediaEntity?.let { displayMedia(it) }

                                                    val viewModel = viewModel.value
                                                    // The local copy shadows the field, so the calls
                                                    // below use the value read from the intent.
                                                    val projectId = projectId
                                                    // The title, the project's name, loads on the IO
                                                    // dispatcher in the view model's scope.
                                                    viewModel.loadProject(projectId)
                                                    viewModel.stateFlow.observe(this, Observer(FullImageUpdater(this, 0)))
                                                    // The adapter reports back through a
                                                    // FullImageUpdater with its own code, distinct from
                                                    // the two LiveData observers.
                                                    mediaAdapter = MediaGridAdapter(this, FullImageUpdater(this, 2))
                                                    binding.mediaRecycler.layoutManager = LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false)
                                                    binding.mediaRecycler.adapter = mediaAdapter
                                                    viewModel.observeProject(projectId).observe(this, Observer(FullImageUpdater(this, 1)))
                                                    // Returning here is the only way to skip the
                                                    // exception below.
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; missingId holds that view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Resets the main view for a new item. A mediaType other than exactly "video" or "image" only
     * makes photoView visible and leaves the picture, play icon and click listener from the
     * previous item.
     */
    fun displayMedia(item: MediaEntity) {
        val file = item.imagePath
        // The picture shows again after a video has played in its place.
        binding.photoView.visibility = View.VISIBLE
        if (item.mediaType == "video") {
            binding.videoView.visibility = View.GONE
            var videoFile: File? = File(file)
            // Videos stored with an ".enc" suffix are copied to a temporary file first. If the
            // copy returns null, no thumbnail or click listener is set, yet the play icon is still
            // shown.
            if(videoFile!!.absolutePath.endsWith(".enc")){
                videoFile = OneDimensionalBarcodeWriter.copyToTempVideo(this.applicationContext, videoFile!!)
            }
            val displayMetrics = this.applicationContext.resources.displayMetrics
            val screenSize = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // Thumbnails are half the screen size in each dimension; on a 1080×2400 screen the
            // frame is requested at 540×1200.
            val thumbnailSize = Size(screenSize.width / 2, screenSize.height / 2)
            val absoluteFile = videoFile
            if (absoluteFile != null) {
                val  bitmapThumbnail =  OneDimensionalBarcodeWriter.extractMiddleFrame(absoluteFile, thumbnailSize)
                // If no frame can be extracted, photoView keeps whatever bitmap it showed before.
                if (bitmapThumbnail != null) {
                    val photoView = binding.photoView
                    photoView.setImageBitmap(bitmapThumbnail)
                }
                // Tapping the picture hands the playable file, already decrypted if it was
                // encrypted, to the click handler.
                binding.photoView.setOnClickListener(ClickHandler(this, absoluteFile, 7))
            }
            binding.playIcon.visibility = View.VISIBLE

        } else if (item.mediaType == "image") {
            binding.videoView.visibility = View.GONE
            // A tap on an image opens nothing, whatever the item before it opened.
            binding.photoView.setOnClickListener(null)
            // An ".enc" path goes through the encrypted loader; any other path loads directly.
            var bitmap : Bitmap? = if(file.endsWith(".enc")){
                OneDimensionalBarcodeWriter.loadEncryptedBitmap(file)
            }else {
                 OneDimensionalBarcodeWriter.loadBitmap(file)
            }
            if (bitmap != null) {
                binding.photoView.setImageBitmap(bitmap)
                binding.playIcon.visibility = View.GONE
            } else {
                // Falls back to a bundled drawable when neither loader produced a bitmap.
                binding.photoView.setImageResource(R.drawable.screeshare)
                binding.playIcon.visibility = View.GONE
            }        }

    }
}
