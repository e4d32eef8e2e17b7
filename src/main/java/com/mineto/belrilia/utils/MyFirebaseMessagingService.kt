/*
 * Turns each incoming push message that has a notification payload into a system notification;
 * data-only messages are logged and dropped. The notification opens SplashActivity with the
 * message's "picture" value as an extra. When that value is a non-empty URL, the image is
 * downloaded and shown in big-picture style. The channel is created on every message before
 * posting, and every notification is posted under one fixed id.
 */
package com.mineto.belrilia.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.SplashActivity
import java.io.IOException
import java.net.URL
import android.content.Context

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Incremented once per shown notification and used only as the badge number; the count starts
     * over whenever a new service instance is created.
     */
    var notificationId = 0
    override fun onMessageReceived(message: RemoteMessage) {
        // A bundle flagged as a notification event carries a notification (RemoteMessage builds it).
        val notification = message.notification
        val data = message.data
        val from = message.from
        // Throws NullPointerException if the message has no sender.
        Log.d("FROM", from!!)

        // Data-only messages stop here, so nothing is shown for them.
        if (notification == null) {
            Log.d("Notification", "Notification payload is null")
            return
        }

        val bundle = Bundle()
        // A missing "picture" key stores null under the extra.
        bundle.putString("picture", data["picture"])

        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtras(bundle)
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so each new message
        // replaces the extras of the pending intent. FLAG_IMMUTABLE satisfies the rule that
        // Android 12 and later require an explicit mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // This channel id must match the channel created below, or the notification is not shown
        // on Android 8 and later.
        val builder = NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.body)
        builder.setAutoCancel(true)
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        builder.setSound(defaultUri)
        builder.setContentIntent(pendingIntent)
        builder.setSubText("Hello")
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
        builder.setColor(getColor(R.color.black))
        // Red light, 1000 ms on and 300 ms off; on Android 8 and later the channel's settings
        // apply instead.
        builder.setLights(Color.RED, 1000, 300)
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        // Incremented before use, so the first notification shows number 1.
        notificationId++
        builder.setNumber(notificationId)
        builder.setSmallIcon(R.drawable.baseline_notifications_24)
        // The download runs on the thread delivering the message. A malformed value such as "not a
        // url" throws MalformedURLException, an IOException, so the notification is still posted
        // without a picture.
        try {
            val pictureUrl = data["picture"]
            if (pictureUrl != null) {
                if (pictureUrl != "") {
                    val decodeStream =
                        URL(pictureUrl).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    val pictureStyle = NotificationCompat.BigPictureStyle()
                    pictureStyle.bigPicture(decodeStream)
                    pictureStyle.setSummaryText(notification.body)
                    builder.setStyle(pictureStyle)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Recreating an existing channel does not change its importance, lights or vibration; only
        // its name and description are updated.
        val channel = NotificationChannel(
            getString(R.string.notification_channel_id),
            "FCM",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = "Firebase Cloud Messaging"
        channel.setShowBadge(true)
        channel.canShowBadge()
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
        notificationManager.createNotificationChannel(channel)

        // Reusing id 0 means each new notification replaces the previous one.
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build())

    }

    companion object {
        private val DEFAULT_NOTIFICATION_ID: Int = 0
    }
}
