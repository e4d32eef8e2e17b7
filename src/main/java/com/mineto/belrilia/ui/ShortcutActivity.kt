/*
 * Routes launcher-shortcut intents by their action string: one opens a request form in the
 * browser, one opens SubscriptionActivity with source and placement extras and logs an analytics
 * event, and one opens a feedback form and logs an event. onCreate and onNewIntent both pass their
 * intent to handleIntent, so an instance that is already running also handles each newly delivered
 * shortcut.
 */
package com.mineto.belrilia.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.adapty.SubscriptionActivity

import helpers.BrowserLauncher

class ShortcutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate intent=${intent}")
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent intent=${intent}")
        handleIntent(intent)
    }

    /**
     * The three checks are separate ifs on the same action, so at most one of them matches. Each
     * matching branch finishes the activity after launching its target. An unknown or null action
     * matches none of them and leaves the activity open.
     */
    fun handleIntent(receivedIntent: Intent) {
        if (receivedIntent.action == "request") {
            BrowserLauncher.open(this, "https://forms.example/t/REQUEST_FORM_ID")
            finish()
        }
        if (receivedIntent.action == "unlock") {
            val intent = Intent(this, SubscriptionActivity::class.java)
            intent.putExtra("source", "shortcut")
            intent.putExtra("placementID", "unlockpaywall")
            startActivity(intent)
            AnalyticsLogger.logAnalyticsEvent("clicked_unlock", mapOf("source" to "shortcut"))
            finish()
        }
        if (receivedIntent.action == "feedback") {
            BrowserLauncher.open(this, "https://forms.example/t/FEEDBACK_FORM_ID")
            AnalyticsLogger.logAnalyticsEvent("clicked_something_wrong", mapOf("source" to "shortcut"))
            finish()
        }
    }

    companion object {
        private const val TAG = "ShortcutActivity"
    }
}
