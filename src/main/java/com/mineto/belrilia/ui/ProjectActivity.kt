/*
 * Shows one saved project: it reads the project passed in the launching intent, asks
 * ProjectViewModel to load and observe it, and routes LiveData updates and button clicks to
 * ProjectActivityCallback and ProjectClickListener objects told apart by an integer code. The plan
 * parts held in plotData are drawn by the layout's plot view. exportPdf renders that view to a
 * bitmap, writes it as a one-page PDF in a SmartRuler folder under the public Downloads directory,
 * and posts a notification that opens it; for a share it also hands the file to a chooser. Project
 * links are copied to the clipboard and offered to other apps as plain text.
 */
package com.mineto.belrilia.ui

import app.actions.ProjectActivityCallback
import app.actions.ProjectClickListener
import app.actions.ProjectDirectionLauncher
import app.actions.ProjectLoadCoroutine
import app.paywall.AnalyticsLogger
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.Environment
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.mineto.belrilia.BuildConfig
import com.mineto.belrilia.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.ProjectBinding
import app.injection.ActivityComponentBase
import com.mineto.belrilia.measure.shapes.PlanPart
import app.data.ProjectEntity
import app.folder.FolderDialogController
import kotlinx.coroutines.launch
import app.ui.MediaAdapter
import app.graph.PaywallConfig
import app.export.ProjectViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@AndroidEntryPoint
class ProjectActivity : ActivityComponentBase(14) {
    /**
     * Copies the link before opening the share chooser, so the text stays on the clipboard even if
     * the user closes the chooser without picking an app.
     */
    fun shareProjectLink(
        link: String
    ) {
        // Copy the link to the clipboard
        val clipboard =
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
        // The label only describes the clip to the system; the link itself is the clip's text.
        val clip: ClipData = ClipData.newPlainText("Project Link", link)
        clipboard.setPrimaryClip(clip)

        // Show toast
        Toast.makeText(
            this,
            getString(R.string.link_copied_to_clipboard),
            Toast.LENGTH_SHORT
        ).show()

        // Share the link
        val shareIntent = Intent().apply {
            setAction(Intent.ACTION_SEND)
            putExtra(Intent.EXTRA_TEXT, link)
            setType("text/plain")
        }
        // Wrapping the intent in a chooser makes the system list the apps that accept plain text
        // on every call, instead of using a saved default.
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.share_link)
            )
        )
    }
    lateinit var binding: ProjectBinding
    val viewModelLazy = viewModels<ProjectViewModel>()
    /**
     * Read from the "project_entity" intent extra in onCreate; its projectId keys both the load
     * and the observation.
     */
    var projectEntity: ProjectEntity? = null
    /**
     * Must be set before exportPdf runs, which passes it to the plot view with a non-null
     * assertion.
     */
    var plotData: List<PlanPart>? = null
    var isPremium = false
    /** The id of the project's shared copy, once a link was made. */
    var docId: String? = null
    /**
     * Feeds the horizontal recycler view; created in onCreate with callback code 0.
     */
    lateinit var imageAdapter: MediaAdapter
    /**
     * Base name of the exported PDF: the title "Project" gives Project.pdf inside the SmartRuler
     * folder of Downloads.
     */
    var fileTitle = "Project"
    lateinit var viewTracker: FolderDialogController
    /**
     * Copied from projectEntity in onCreate; stays null when no entity was passed.
     */
    var projectId: Long? = null
    var enabled=true
         var title: String?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProjectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Logs the screen view and then two events; the graph_view event carries project_view as
        // its source.
        AnalyticsLogger.logScreenView("project_view")
        AnalyticsLogger.logAnalyticsEvent(
            "project_view",
            null
        )
        AnalyticsLogger.logAnalyticsEvent(
            "graph_view",
            mapOf("source" to "project_view")
        )
        val w = this .window
        // FLAG_LAYOUT_NO_LIMITS lets the window draw behind the system bars.
        w.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        val controller = w.let { WindowCompat.getInsetsController(it, w.decorView) }
        // Light status-bar appearance keeps the status icons dark so they stay readable over a
        // light layout.
        controller?.isAppearanceLightStatusBars = true
        viewTracker = FolderDialogController(this, this, viewModel(),"project_view")
        // ProjectActivityCallback takes a code (0, 2, 3 and 4 in this method) that selects what it
        // handles; the same class serves the adapter and three observers.
        imageAdapter = MediaAdapter(this, ProjectActivityCallback(this, 0))
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = imageAdapter
        // getParcelableExtra returns null when the extra is missing, so the block below runs only
        // when a project was passed in.
        projectEntity = intent.getParcelableExtra("project_entity")
        if (projectEntity != null) {
            val projectId = projectEntity!!.projectId
            this.projectId = projectId
            // The ProjectLoadCoroutine is built inside a coroutine of the activity's lifecycle
            // scope and receives that coroutine scope along with the activity.
            this.lifecycleScope.launch { ProjectLoadCoroutine(this, this@ProjectActivity) }
            // With the activity as owner, updates arrive only while it is at least started, and
            // the observer is removed on destroy.
            viewModel().observeProject(projectId).observe(this, Observer(ProjectActivityCallback(this, 2)))
        }

        // Precondition: the intent must carry project_entity, since the non-null assertion here
        // throws otherwise.
        viewModel().loadProject(projectEntity!!.projectId)
        viewModel().stateFlow.observe(this, Observer(ProjectActivityCallback(this, 3)))
        // The three buttons share ProjectClickListener, told apart by the codes 0 to 2.
        binding.firstButton.setOnClickListener(ProjectClickListener(this, 0))
        binding.secondButton.setOnClickListener(ProjectClickListener(this, 1))
        binding.thirdButton.setOnClickListener(ProjectClickListener(this, 2))
        // A rename from the options sheet shows at once.
        viewModel().nameLiveData.observe(this, Observer(ProjectActivityCallback(this , 4)))
        // Launched after every observer and listener above is attached.
        lifecycleScope.launch(block = ProjectDirectionLauncher(this))
    }
    /**
     * Resolves the lazy view model on first call; later calls return the same instance for this
     * activity.
     */
    fun viewModel() = viewModelLazy.value
    /**
     * actiobn selects the follow-up: "share" opens a chooser for the file, "save" repeats the
     * saved-to toast only when the old file could not be replaced, and any other value just writes
     * the file.
     */
    fun exportPdf(actiobn:String) {
        val imageList = ArrayList<Bitmap>()
        val view = binding.plotView
        view.setData(plotData!!)
        // The bitmap matches the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            view.getWidth(),
            view.getHeight(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Drawing onto the bitmap's canvas captures the graph as the single image the PDF holds.
        view.draw(canvas)
        imageList.add(bitmap)
        val folder =
            File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ),
                "SmartRuler"
            )


        // A folder that cannot be made surfaces as the IOException caught below when the stream
        // opens.
        if (!folder.exists()) folder.mkdirs()
        val file = File(folder,(fileTitle + ".pdf"))
        // An earlier export is replaced, so the file always shows the current graph; the branch
        // below runs only if it could not be removed.
        file.delete()
        if (!file.exists()) {
            val logo =
                BitmapFactory.decodeResource(
                    this.resources,
                    R.drawable.smart_ruler_logo
                )
            val footer = BitmapFactory.decodeResource(this.resources, R.drawable.gen_change)
            val pdfDocument = PdfDocument()
            for ((i, image) in imageList.withIndex()) {
                // Each page adds 600 to both dimensions, a 300 margin per edge: a 1080×720 bitmap
                // gives a 1680×1320 page, with the image drawn at (300, 300).
                val pageWidth = image.width + 600
                val pageHeight = image.height + 600
                // Page numbers are 1-based, hence i + 1.
                val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create()
                val page = pdfDocument.startPage(pageInfo)
                val canvas = page.canvas
                //adding image to pdf
                canvas.drawBitmap(image, ((pageWidth - image.width) / 2f), ((pageHeight - image.height) / 2f), null)
                //adding logo to pdf
                val x = ((pageWidth - logo.width) / 2f)
                // The logo is centred on the page over the graph, drawn with alpha 90 of 255 so it
                // shows as a faint watermark.
                val y = ((pageHeight - logo.height) / 2f)
                canvas.drawBitmap(
                    logo,
                    x,
                    y,
                    Paint().apply { alpha = 90 }
                )
                //adding footer to pdf
                val footerX = ((pageWidth - footer.width) / 2f)
                // The footer sits flush against the bottom edge, centred horizontally.
                val footerY = pageHeight.toFloat() - footer.height
                canvas.drawBitmap(footer, footerX, footerY, null)
                pdfDocument.finishPage(page)
            }
            try {
                // use closes the stream even when writeTo throws, and the finally block closes the
                // document, so both are released on success and on failure.
                FileOutputStream(file).use { out ->
                    pdfDocument.writeTo(
                        out
                    )
                }
                // The notification and the saved-to toast follow only a successful write.
                showDownloadNotification(file)
                Toast.makeText(
                    applicationContext,
                    getString(R.string.pdf_saved_to)+ " " + file.absolutePath,
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(
                    applicationContext,
                    getString(R.string.failed_to_save_pdf),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                pdfDocument.close()
            }
        } else{
            if(actiobn=="save")
                Toast.makeText(
                    applicationContext,
                    getString(R.string.pdf_saved_to) + " " + file.absolutePath,
                    Toast.LENGTH_LONG
                ).show()
        }
        // The file is shared through the FileProvider authority of the application id plus
        // ".provider", with read permission granted to the receiving app, because a plain file
        // path cannot be handed to other apps this way.
        if(actiobn=="share") {
            val uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", file)
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("application/pdf")
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.share_pdf_via)
                )
            )
        }
    }
    override fun onResume() {
        super.onResume()
        // Set on every resume, so returning from another screen restores project_view as the
        // paywall key.
        PaywallConfig.homePageKey = "project_view"

    }
    fun showDownloadNotification(
        pdfFile: File
    ) {
        val notificationManager =
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)

        // Creating a channel whose id already exists only updates its name, so each export can
        // repeat this call.
        val channel = NotificationChannel(
            "pdf_download_channel",
            "PDF Downloads",
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)

        // The viewing app receives a content URI with read permission instead of the file path.
        val uri = FileProvider.getUriForFile(applicationContext, BuildConfig.APPLICATION_ID + ".provider", pdfFile)

        // Create Intent to open PDF
        val viewIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
            // NEW_TASK is needed because the activity is started from a notification, outside this
            // activity's task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        // Create PendingIntent with FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            viewIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // High priority on the builder matches the channel's IMPORTANCE_HIGH for systems that read
        // priority from the notification.
        val notification = NotificationCompat.Builder(
            applicationContext,
            "pdf_download_channel"
        )
            .setSmallIcon(R.drawable.img)                               //small icon to show on status bar
            .setContentTitle(getString(R.string.pdf_saved_to))            //title of notification
            .setContentText(pdfFile.absolutePath)  // showing path as content text
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)                                        //auto cancel notification after click
            .setContentIntent(pendingIntent)                            //pending intent to open the file when user click on notification
            .setColor(getColor(R.color.color_gold))                     //colour of a notification
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))    //large icon to show on notification shade
            .build()
        // The id is fixed at 0, so each new export's notification replaces the previous one.
        notificationManager.notify(0, notification)
    }
}
