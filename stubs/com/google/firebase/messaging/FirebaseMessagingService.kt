// Stand-in for Firebase Cloud Messaging's service (not served): the system's delivery of a push
// message is an intent with action com.google.firebase.MESSAGING_EVENT whose extras are the
// message; the service hands each one, off the main thread, to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.Executors

abstract class FirebaseMessagingService : Service() {
    private val executor = Executors.newSingleThreadExecutor()

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        executor.execute {
            // Only a message ("gcm", the default type) is handed on; other events are dropped.
            if (intent?.action == ACTION_MESSAGING_EVENT && extras != null &&
                (extras.getString("message_type") ?: "gcm") == "gcm"
            ) {
                onMessageReceived(RemoteMessage(extras))
            }
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
    }
}
