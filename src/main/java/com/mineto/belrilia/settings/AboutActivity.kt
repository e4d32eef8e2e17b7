/*
 * Shows an about screen with a back button and a fixed version label. It binds its views by hand
 * and throws if any required view is missing. It then gives the status bar dark icons on a dark
 * background colour, and closes the screen when back is tapped. Each resume records "about" as the
 * paywall home page key.
 */
package com.mineto.belrilia.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import bindings.ActivityAboutBinding
import com.mineto.belrilia.R
import app.graph.PaywallConfig

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views, failing on the first required one that is missing
        val root = layoutInflater.inflate(R.layout.activity_about, null, false)
        // Updated before each lookup, so the error message names the first view that is absent.
        var missingId = R.id.back
        binding = run {
            val backButton = ViewBindings.findChildViewById<AppCompatImageView>(root, missingId) ?: return@run null
            missingId = R.id.splash_image
            ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run null
            missingId = R.id.app_name_text
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run null
            missingId = R.id.title
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run null
            missingId = R.id.top_bar
            ViewBindings.findChildViewById<ConstraintLayout>(root, missingId) ?: return@run null
            missingId = R.id.versionText
            val versionText = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run null
            // Only the back button and version text are kept. The other four lookups only check
            // that those views exist.
            ActivityAboutBinding(root as ConstraintLayout, backButton, versionText)
        } ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        setContentView(root)

        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        // Status bar colour comes from a resource, while the icon style is set on the line above.
        window.statusBarColor = getColor(R.color.ar_dark_background)

        binding.backButton.setOnClickListener {
            // Ends this activity, which returns to the screen below it in the back stack.
            finish()
        }

        // A literal, so the shown version changes only when this string is edited.
        binding.versionText.text = "Version: 1.2.1"
    }

    override fun onResume() {
        super.onResume()
        PaywallConfig.homePageKey="about"
    }
}
