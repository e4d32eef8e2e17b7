/*
 * Boots the app under Robolectric and drives it like a user from the command line. start() builds
 * the first intent, launches it and keeps every screen the app opens in one list, whose last entry
 * is the screen in front. run() is the only place that list grows or shrinks, so every wait and
 * every tap is followed by a call to it. After the taps, texts() walks the front window for what
 * is printed, and the same window is drawn into the PNG.
 */
package com.mineto.belrilia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test: starts the app in Robolectric as Android would (its
 * Application, then the launcher activity or the one named by -Dstart.activity, with -Dstart.action
 * as the intent's action), runs the main looper for -Dstart.seconds, makes the taps -Dstart.taps
 * lists, then prints the activity that is showing with its visible texts and writes a PNG of its
 * window to -Dstart.png.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        deviceWithOpenGlEs3()
        // A value starting with a dot is taken as relative to the app's package: with package name
        // P, ".ui.MeasureActivity" becomes "P.ui.MeasureActivity". With no value the launcher
        // intent is used, and an app without one fails here.
        val intent = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, if (it.startsWith(".")) app.packageName + it else it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("start.action")?.takeIf { it.isNotBlank() }?.let { intent.action = it }
        val screens = mutableListOf(launch(intent))
        // A missing or non-numeric value gives 3 seconds, which run() turns into 30 steps of 100
        // ms.
        val seconds = System.getProperty("start.seconds")?.toLongOrNull() ?: 3L
        run(screens, seconds.toInt())
        // Then the user's taps, one a second: a view by its id name on the screen or dialog that
        // shows, "allow" to answer the last permission request as granted, "back" for Back.
        System.getProperty("start.taps")?.split(',')?.filter { it.isNotBlank() }?.forEach { tap ->
            val activity = screens.last()
            when (tap.trim()) {
                "back" -> activity.onBackPressed()
                "allow" -> shadowOf(activity).lastRequestedPermission.let { asked ->
                    shadowOf(app).grantPermissions(*asked.requestedPermissions)
                    // The grant goes to the application first, so a later permission check agrees
                    // with the GRANTED results delivered here, one per permission asked.
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
                else -> {
                    val id = app.resources.getIdentifier(tap.trim(), "id", app.packageName)
                    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                    // A showing dialog is searched before the activity's window, so an id present
                    // in both resolves to the dialog's view.
                    val view = dialog?.findViewById<View>(id) ?: activity.window.decorView.findViewById(id)
                    checkNotNull(view) { "No view $tap on ${activity.javaClass.name}" }.performClick()
                }
            }
            run(screens, 1)
        }
        val activity = screens.last()

        val root = activity.window.decorView
        println("Showing: ${activity.javaClass.name}")
        texts(root).forEach { println("  text: $it") }
        // Before layout the window measures 0, which createBitmap rejects, so 1080 by 1920 is used
        // instead.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path resolves against the working directory; the absolute form is what the
        // last line prints.
        val png = File(System.getProperty("start.png") ?: "target/start.png").absoluteFile
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    /** Runs the main looper for [seconds], following the screens the app opens and closes. */
    private fun run(screens: MutableList<Activity>, seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
        // Follow the screens the app opens, as Android would start them (the system's own, such
        // as the permission dialog, are not the app's to show), and return from those it closes.
        shadowOf(screens.last()).nextStartedActivity?.takeIf { it.component != null }?.let { screens += launch(it) }
        // Only finished screens on top are dropped, and never the first one, so screens.last()
        // always has an activity for the taps and the final print.
        while (screens.size > 1 && screens.last().isFinishing) screens.removeAt(screens.size - 1)
    }

    /**
     * Collects non-blank TextView texts depth-first in child order; a view that is not shown drops
     * its whole subtree, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
