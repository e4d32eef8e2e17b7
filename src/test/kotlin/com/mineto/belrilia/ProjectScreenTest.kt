/*
 * Checks the project screen and its full-image viewer against a project built in the app's Room
 * database and DataStore. project() writes a red PNG and a blue PNG sealed in the .enc layout,
 * inserts the project and both media rows, and can store a one-line plan keyed by the project id.
 * open() launches ProjectActivity with that entity and waits for the images and title. Images are
 * told apart by the colour of their centre pixel, so blue proves the .enc file was decrypted.
 * Sharing is checked for an unpaid user, who gets the paywall, and for a premium one.
 */
package com.mineto.belrilia

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import app.data.AppDatabase
import app.data.MediaEntity
import app.data.ProjectEntity
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.holder.BaseHolder
import app.prefs.AppPreferences
import androidx.recyclerview.widget.RecyclerView
import app.ui.CardHolder
import app.ui.MaterialCardViewHolder
import com.mineto.belrilia.ui.FullImageActivity
import com.google.gson.Gson
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.ui.ProjectActivity
import com.mineto.belrilia.utils.Vector2
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

@RunWith(AppRunner::class)
class ProjectScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    /**
     * One colour over all 8 by 8 pixels, so pixel (4, 4) of any bitmap decoded from it gives that
     * colour back.
     */
    private fun png(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** A file in the app's .enc layout: IV (16 bytes), AES-CBC ciphertext, key (32 bytes). */
    private fun encrypted(file: File, plain: ByteArray): File {
        // A new random 256-bit key and IV for each file; PKCS5 pads the ciphertext up to the next
        // multiple of 16, adding a whole block when the length is already one, so the file is 16 +
        // that + 32 bytes.
        val key = Random.nextBytes(32)
        val iv = Random.nextBytes(16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        file.writeBytes(iv + cipher.doFinal(plain) + key)
        return file
    }

    /** "Hall" with a plan of one line and two images, one plain and one .enc. */
    private fun project(plan: Boolean = true): ProjectEntity {
        val dir = app.getExternalFilesDir(null)!!
        val plain = File(dir, "one.png").apply { writeBytes(png(Color.RED)) }
        val secret = encrypted(File(dir, "two.enc"), png(Color.BLUE))
        val dao = AppDatabase.getInstance(app).projectDao()
        var id = 0L
        // The DAO calls run on their own thread and are joined, so the inserts are done and id
        // holds the new row's id before the plan is saved.
        Thread {
            id = dao.insertProject(ProjectEntity(0, "default", "Hall", "15 Dec 2026", 0, "", true, false))
            dao.insertMedia(MediaEntity(0, id, plain.path, "image"))
            dao.insertMedia(MediaEntity(0, id, secret.path, "image"))
        }.apply { start(); join() }
        if (plan) {
            // One part under TOP, a line from (0, 0) to (2, 0) labelled 200.00 cm, saved as Gson
            // JSON under this project's directionMapKey.
            val parts = mapOf("TOP" to listOf(PlanPart(listOf(Vector2(0f, 0f), Vector2(2f, 0f)), "200.00 cm")))
            runBlocking { BaseHolder.save(repository.dataStore, AppPreferences.directionMapKey(id), Gson().toJson(parts)) }
        }
        // The returned entity carries the id from the insert, so the screen finds this row and its
        // two media rows.
        return dao.let { ProjectEntity(id, "default", "Hall", "15 Dec 2026", 0, "", true, false) }
    }

    private fun open(project: ProjectEntity): ProjectActivity {
        val screen = launch(Intent(app, ProjectActivity::class.java).putExtra("project_entity", project)) as ProjectActivity
        // Media and title load in the background, so the screen is handed back only when the
        // adapter holds both items and the title is set.
        waitFor { screen.imageAdapter.itemCount == 2 && screen.binding.titleText.text.isNotEmpty() }
        return screen
    }

    @Test
    fun theProjectScreenShowsItsTitlePlanAndBothImagesTheEncryptedOneDecrypted() {
        val screen = open(project())
        assertEquals("Hall", screen.binding.titleText.text.toString())
        waitFor { screen.plotData != null }
        assertEquals("200.00 cm", screen.plotData!!.single().text)
        val strip = screen.binding.recyclerView
        // RecyclerView makes holders only during layout, so the strip is laid out at 1000 by 300
        // first; red then blue follows the insert order.
        strip.measure(1000, 300); strip.layout(0, 0, 1000, 300)
        val colors = (0..1).map {
            val thumb = (strip.findViewHolderForAdapterPosition(it) as MaterialCardViewHolder).binding.thumbnail
            ((thumb as ImageView).drawable as BitmapDrawable).bitmap.getPixel(4, 4)
        }
        assertEquals(listOf(Color.RED, Color.BLUE), colors)
    }

    @Test
    fun withoutAPlanTheScreenSaysSoAfterASecond() {
        val screen = open(project(plan = false))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.default_item_label), ShadowToast.getTextOfLatestToast())
        assertEquals(null, screen.plotData)
    }

    private fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
        // Holders exist only after layout, and !! throws if the position does not fit in 1000 by
        // 300.
        measure(1000, 300); layout(0, 0, 1000, 300)
        return findViewHolderForAdapterPosition(position)!!
    }

    private fun FullImageActivity.shown() = (binding.photoView.drawable as BitmapDrawable).bitmap.getPixel(4, 4)

    @Test
    fun fullImageShowsTheTappedItemFollowsTheStripSharesAndDeletesItThenClosesAfterTheLast() {
        val project = project()
        val screen = open(project)
        // Tapping the second thumbnail starts the viewer, which must open on item 1, the blue
        // image.
        screen.binding.recyclerView.row(1).itemView.performClick()
        val full = launch(shadowOf(screen).nextStartedActivity) as FullImageActivity
        waitFor { full.mediaAdapter.itemCount == 2 && full.binding.titleText.text.isNotEmpty() }
        assertEquals("Hall", full.binding.titleText.text.toString())
        assertEquals(Color.BLUE, full.shown())
        assertEquals(1, full.mediaAdapter.selectedPosition)

        // A tap on the strip makes that item current: share and delete act on it.
        (full.binding.mediaRecycler.row(0) as CardHolder).binding.root.performClick()
        assertEquals(Color.RED, full.shown())
        full.binding.shareButton.performClick()
        val share = shadowOf(full).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("one.png"))

        // Confirming removes the current item: a toast, the blue image in its place, and one.png
        // deleted once the background work ends.
        full.binding.deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as android.app.Dialog).findViewById<android.view.View>(R.id.actionButton)!!.performClick()
        assertEquals(app.getString(R.string.media_removed), ShadowToast.getTextOfLatestToast())
        assertEquals(Color.BLUE, full.shown())
        val deleted = File(app.getExternalFilesDir(null), "one.png")
        waitFor { full.mediaAdapter.itemCount == 1 && !deleted.exists() }
        assertTrue(!deleted.exists())

        // Deleting the last item finishes the viewer, and the project row must then flag neither
        // images nor videos.
        full.binding.deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as android.app.Dialog).findViewById<android.view.View>(R.id.actionButton)!!.performClick()
        assertTrue(full.isFinishing)
        // The project no longer has images or videos.
        fun hasMedia(): Boolean {
            // Starts true, so a read that never assigns it still counts as having media.
            var media = true
            Thread { media = AppDatabase.getInstance(app).projectDao().getProjectById(project.projectId).let { it.isImage || it.isVideo } }.apply { start(); join() }
            return media
        }
        waitFor { !hasMedia() }
        assertTrue(!hasMedia())
    }

    @Test
    fun aTapOnAnImageShownAfterAVideoPlaysNoVideo() {
        val project = project()
        // A video of 8 zero bytes is added as a third media row, and the viewer opens on it with
        // the project id, so all three items load.
        val clip = MediaEntity(0, project.projectId, File(app.getExternalFilesDir(null), "clip.mp4").apply { writeBytes(ByteArray(8)) }.path, "video")
        Thread { AppDatabase.getInstance(app).projectDao().insertMedia(clip) }.apply { start(); join() }
        val full = launch(Intent(app, FullImageActivity::class.java).putExtra("media_entity", clip).putExtra("projectId", project.projectId)) as FullImageActivity
        waitFor { full.mediaAdapter.itemCount == 3 }
        // The first image's index is taken from the loaded items instead of being assumed; tapping
        // it and then the photo must leave the video view hidden.
        val image = (full.mediaAdapter.items as List<*>).indexOfFirst { (it as MediaEntity).mediaType == "image" }
        (full.binding.mediaRecycler.row(image) as CardHolder).binding.root.performClick()
        full.binding.photoView.performClick()
        assertEquals(android.view.View.GONE, full.binding.videoView.visibility)
    }

    private fun ProjectActivity.shareSheet(): BottomSheetDialog {
        binding.thirdButton.performClick()
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    @Test
    fun linkAndPdfArePremiumOnlyOthersGetThePaywall() {
        val screen = open(project())
        // Unpaid, both the link action and the PDF action must open the paywall with source share.
        screen.shareSheet().findViewById<android.view.View>(R.id.primaryAction)!!.performClick()
        assertEquals("share", shadowOf(screen).nextStartedActivity.getStringExtra("source"))
        screen.shareSheet().findViewById<android.view.View>(R.id.secondaryAction)!!.performClick()
        val paywall = shadowOf(screen).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywall.component!!.className)
        assertEquals("share", paywall.getStringExtra("source"))
    }

    @Test
    @Config(shadows = [PdfDocumentShadow::class])
    fun aPremiumUserGetsALinkToTheStoredCopyAndAPdfOfThePlan() {
        runBlocking { repository.setPremium(true) }
        // As on a device, the public Downloads folder lies in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        val project = project()
        val screen = open(project)
        waitFor { screen.isPremium && screen.plotData != null }
        // The link goes to the clipboard; its project= value must also be stored as this project's
        // share id, and a chooser is started.
        screen.shareSheet().findViewById<android.view.View>(R.id.primaryAction)!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor { clipboard.primaryClip != null }
        val clip = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("https://share.example/?project="))
        val docId = clip.substringAfter("project=")
        waitFor { runBlocking { repository.getShareIdFlow(project.projectId).first() } == docId }
        assertEquals(docId, runBlocking { repository.getShareIdFlow(project.projectId).first() })
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)

        // An export of an earlier plan under the same title gives way to the current one.
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SmartRuler/Hall.pdf")
        pdf.parentFile!!.mkdirs(); pdf.writeText("an earlier plan")
        screen.shareSheet().findViewById<android.view.View>(R.id.secondaryAction)!!.performClick()
        assertTrue(pdf.readText().startsWith("%PDF"))
        assertEquals("pdf_download_channel", shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().channelId)
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM))
    }
}
