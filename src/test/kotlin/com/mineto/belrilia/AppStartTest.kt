/*
 * Checks that a cold start runs BaseClass as the Application, and that the manifest's launcher
 * intent opens SplashActivity with its image on screen.
 */
package com.mineto.belrilia

import android.view.View
import android.widget.ImageView
import app.ruler.core.OneDimensionalBarcodeWriter
import com.mineto.belrilia.ui.SplashActivity
import com.mineto.belrilia.utils.BaseClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppRunner::class)
class AppStartTest {

    /** The app starts as Android starts it: its Application, then the launcher activity. */
    @Test
    fun launcherShowsTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseClass)
        // BaseClass.onCreate has run: the timer preferences are in place for the screens.
        assertNotNull(OneDimensionalBarcodeWriter.prefs)

        // The launcher intent comes from the manifest, so this also checks which activity is the
        // entry point.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = launch(launcher)
        assertTrue(activity is SplashActivity)
        val image = activity.findViewById<ImageView>(R.id.splash_image)!!
        assertEquals(View.VISIBLE, image.visibility)
        // isShown also needs every ancestor to be visible and the view to be attached, which
        // visibility alone does not prove.
        assertTrue(image.isShown)
    }
}
