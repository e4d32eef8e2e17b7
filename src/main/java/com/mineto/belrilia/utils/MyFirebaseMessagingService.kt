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
import androidx.core.graphics.drawable.IconCompat
import androidx.core.internal.view.SupportMenu
import collections.SmallMap
import com.google.firebase.messaging.FirebaseMessagingService
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.SplashActivity
import app.io.body.TaggedHolder
import java.io.IOException
import java.net.URL
import messaging.PushMessage
import messaging.PushNotification
import notifications.NotificationBuilder
import notifications.PictureStyle

class MyFirebaseMessagingService : FirebaseMessagingService() {
    var notificationId = 0
    override fun c(message: PushMessage) {
        val notification = message.notification
        val data = message.bundle
        // A bundle flagged as a notification event gets its notification built from the bundle
        // itself.
        if (notification == null && TaggedHolder.hasNotificationEventFlag(data)) {
            message.notification = PushNotification(TaggedHolder(data))
        }
        val notification2 = message.notification
        // Built once: keeps only String values and drops keys starting with "google." or "gcm."
        // and the "from", "message_type" and "collapse_key" keys.
        if (message.data == null) {
            val map = SmallMap<String, String>(0)
            for (str in data.keySet()) {
                val obj: Any? = data.get(str)
                if (obj is String && !str.startsWith("google.") && !str.startsWith("gcm.") && str != "from" && str != "message_type" && str != "collapse_key") {
                    map.put(str, obj)
                }
            }
            message.data = map
        }
        val data2 = message.data!!
        val from = data.getString("from")
        // The bundle must carry a "from" entry; without it this line throws.
        Log.d("FROM", from!!)

        // Data-only messages end here and post nothing.
        if (notification2 == null) {
            Log.d("Notification", "Notification payload is null")
            return
        }

        val bundle = Bundle()
        bundle.putString("picture", data2["picture"] as String?)

        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtras(bundle)
        // FLAG_UPDATE_CURRENT with request code 0 means the latest message's picture extra
        // replaces the one in any pending intent already issued.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationBuilder(this, getString(R.string.notification_channel_id))
        builder.contentTitle = NotificationBuilder.limitLength(notification2.title as String?)
        builder.contentText = NotificationBuilder.limitLength(notification2.body as String?)
        builder.setFlag(16, true)
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        builder.setSound(defaultUri)
        builder.contentIntent = pendingIntent
        builder.subText = NotificationBuilder.limitLength("Hello")
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
        builder.color = getColor(R.color.black)
        builder.setLights(SupportMenu.CATEGORY_MASK, 1000, 300)
        builder.setDefaults(2)
        // The counter is per service instance and only sets the badge number; every post uses
        // DEFAULT_NOTIFICATION_ID, so each notification replaces the previous one.
        notificationId++
        builder.number = notificationId
        builder.notification.icon = R.drawable.baseline_notifications_24
        try {
            // The image downloads synchronously on this thread. An empty or absent URL skips the
            // picture style. An image that cannot be decoded still sets the style, with no
            // picture.
            val str2 = data2["picture"] as String?
            if (str2 != null) {
                if (str2 != "") {
                    var iconCompat: IconCompat? = null
                    val decodeStream =
                        BitmapFactory.decodeStream(URL(str2).openConnection().getInputStream())
                    val pictureStyle = PictureStyle()
                    if (decodeStream != null) {
                        val iconCompat2 = IconCompat(1)
                        iconCompat2.b = decodeStream
                        iconCompat = iconCompat2
                    }
                    pictureStyle.picture = iconCompat
                    pictureStyle.summaryText = NotificationBuilder.limitLength(notification2.body as String?)
                    pictureStyle.summaryTextSet = true
                    builder.setStyle(pictureStyle)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val notificationManager =
            getSystemService("notification") as NotificationManager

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
        // The channel must exist before notify on API 26 and up; creating it again with the same
        // id does not add a second channel.
        notificationManager.createNotificationChannel(channel)

        notificationManager.notify(DEFAULT_NOTIFICATION_ID, builder.build())

    }

    companion object {
        private val DEFAULT_NOTIFICATION_ID: Int = 0
    }
}
