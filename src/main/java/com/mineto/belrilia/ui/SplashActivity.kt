/*
 * Runs the app's launch screen: it shows the splash layout with edge-to-edge drawing and dark
 * status-bar icons, then starts two lifecycle-bound coroutines, one collecting splash state and
 * one that navigates onward. While those run, onCreate also asks for the shared paywall when a
 * usable network is present, digests the app's signing certificates, clears cached videos and
 * photos, requests the billing profile and fetches remote config. SplashCallback serves as the
 * listener for both the profile request and the config fetch. A result code of 300 from a launched
 * activity sends the user to HomeActivity instead.
 */
package com.mineto.belrilia.ui

import app.actions.SplashCallback
import app.actions.SplashStateCollector
import app.actions.navigateAfterSplash
import app.paywall.AnalyticsLogger
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Base64
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.injection.ActivityComponentBase
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.utils.FileLocation
import com.adapty.utils.seconds
import androidx.core.view.WindowInsetsControllerCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlinx.coroutines.launch
import app.export.LicenseViewModel
import com.mineto.belrilia.R
import android.content.Context

class SplashActivity : ActivityComponentBase(6) {

    var isEnabled = true
    var isSplashDone = false

    /**
     * Assigned in onCreate before fetchAndActivate is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteConfig: FirebaseRemoteConfig
    val logTag = "RemoteConfigExample"
    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes.
     */
    val viewModel: LicenseViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code leaves the splash screen in place.
        if (resultCode == 300) {  // your custom result code
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // SplashStateCollector is passed as the coroutine body; it is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch(block = SplashStateCollector(this@SplashActivity))

        // Inflates the splash layout, which must contain the splash image
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // The inflated view has no parent, so the lookup searches only this layout; a missing
        // image fails fast with the resource name instead of failing later.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.splash_image) == null) {
            val resourceName = view.resources.getResourceName(R.id.splash_image)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        setContentView(view as ConstraintLayout)
        // Lets the window extend past the screen insets so the splash image draws under the system
        // bars.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        val activityWindow = getWindow()
        val decorHolder = activityWindow.decorView
        val controller = WindowInsetsControllerCompat(activityWindow, decorHolder)
        // Light appearance means dark status-bar icons, which stay readable over the full-screen
        // image.
        controller.isAppearanceLightStatusBars = true

        AnalyticsLogger.logScreenView("splash_screen")
        // Runs on the main thread, which starting and finishing activities need, and stops with
        // the activity's lifecycle.
        lifecycleScope.launch { navigateAfterSplash(this@SplashActivity) }

        // Paywalls are only requested over a cellular, Wi-Fi or ethernet connection
        val context = applicationContext
        // Language code only, e.g. "en" for an English device, used as the paywall locale.
        val locale = Locale.getDefault().language
        val loadTimeout = 10.seconds
        val fetchPolicy = AdaptyPaywall.FetchPolicy.Default
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            // Throws IllegalArgumentException when there is no active network or its transport is
            // none of the three, for example Bluetooth only; the catch below records it and skips
            // both paywall calls.
            require(
                networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            )
            // The bundled fallback file is registered before the request, so it is in place if the
            // request cannot load within the timeout.
            Adapty.setFallbackPaywalls(FileLocation.fromResId(context, R.raw.fallback_paywalls), AnalyticsLogger)
            Adapty.getPaywall("common-paywall", locale, fetchPolicy, loadTimeout) { }
        } catch (e: Exception) {
            // Catches any exception from the connectivity lookup, the require check or either
            // billing call, so the splash screen continues.
            AnalyticsLogger.recordException(e)
        }

        try {
            val info: PackageInfo = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES
            )
            // Each signing certificate is digested with the provider's "SHA" algorithm and
            // Base64-encoded; a null signatures array throws NullPointerException, which neither
            // catch below handles.
            for (signature in info.signatures!!) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(
                    signature.toByteArray()
                )
                String(Base64.encode(md.digest(), Base64.DEFAULT), Charsets.UTF_8)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AnalyticsLogger.recordException(e)
        } catch (e: NoSuchAlgorithmException) {
            AnalyticsLogger.recordException(e)
        }
        val publicDir = applicationContext.getExternalFilesDir(null)
        val smartRulerDir = File(publicDir, "SmartRuler")
        // getExternalFilesDir can return null, in which case File resolves "SmartRuler" as a
        // relative path and the check normally fails.
        if (smartRulerDir.exists() && smartRulerDir.isDirectory) {
            // Only direct children are checked, and listFiles returns null on an I/O error, which
            // skips deletion. The extension match is case-sensitive, so "clip.mp4" is deleted but
            // "clip.MP4" is kept.
            smartRulerDir.listFiles()?.forEach { file ->
                if (file.exists() && (file.extension == "mp4" || file.extension == "jpg")) {
                    file.delete()
                }
            }
        }
        // The profile is only requested once the billing SDK has been activated at application
        // start.
        if (Adapty.isActivated()) {
            Adapty.getProfile(SplashCallback(this))
        }

        remoteConfig = FirebaseRemoteConfig.getInstance()
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // 3600 seconds: fetches within an hour of the last successful one are served from the
        // cached values.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
        val configSettings = settingsBuilder.build()
        // Applies the settings on the remote config executor
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Both listeners run on the main thread when the task completes; the second only reacts to
        // failure, so success is handled by SplashCallback alone.
        remoteConfig.fetchAndActivate().addOnCompleteListener(SplashCallback(this)).addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Toast.makeText(
                    this,
                    "Fetch failed",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
