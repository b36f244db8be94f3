/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications.
 * onMessageReceived hands Freshchat pushes to the Freshchat SDK with a fixed look and launch
 * target. Every other push goes to createNotification, which fetches the NotificationManager once,
 * picks the channel-based or legacy builder by API level and posts the result. Both builders read
 * title and body from the message data map through getNotificationData, falling back to the app
 * name, and attach the same PendingIntent that opens NotificationActivity. The cached manager, the
 * notification id and the lazily resolved channel and app names are fields shared by these steps.
 */
package ru.ixdalor.client.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.notification.NotificationActivity

class NotificationService : FirebaseMessagingService() {
    /**
     * Filled on the first createNotification call and reused for every later message.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Never changed in this class, so every post uses id 0 and replaces the notification shown
     * before it.
     */
    private var notificationId = 0
    /**
     * Used as both the channel id and the channel name; the literal is used only when baseContext
     * is null on first access.
     */
    private val channelId by lazy { baseContext?.getString(R.string.notification) ?: "Уведомления" }
    /**
     * Fallback title and body in getNotificationData when the push lacks those keys or they are
     * empty.
     */
    private val appName by lazy { baseContext?.getString(R.string.app_name) ?: "Ixdalor" }

    companion object {
        // Передаваемые данные
        private const val MESSAGE_TITLE = "title"
        private const val MESSAGE_BODY = "body"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Проверка для уведомлений Freshchat
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            // The config is rebuilt and set on the Freshchat instance before each
            // handleFcmMessage, so the SDK shows its notification with these icons, high priority
            // and MainActivity as the screen to open.
            val notificationConfig = FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(R.drawable.ic_ixdalor_notification)
                .setLargeIcon(R.mipmap.ic_launcher_round)
                .launchActivityOnFinish(MainActivity::class.java.name)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
            Freshchat.getInstance(this).notificationConfig = notificationConfig
            Freshchat.handleFcmMessage(this, remoteMessage)
        } else
            createNotification(remoteMessage, applicationContext)
    }

    private fun createNotification(remoteMessage: RemoteMessage, context: Context) {
        if (notificationManager == null)
            notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notification =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                // Channels exist only from API 26 (O); on older versions, vibration, sound and
                // priority are set on the notification itself.
                createNotificationFromO(remoteMessage) else createNotificationPreO(remoteMessage)
        notificationManager?.notify(notificationId, notification)
    }

    /**
     * Builds the notification for OREO and newer versions, using a notification channel
     */
    private fun createNotificationFromO(remoteMessage: RemoteMessage): Notification {
        var channel: NotificationChannel? = null
        if (notificationManager != null) {
            // Looks up an existing channel by channelId; when one is found, vibration settings are
            // applied to it and it is passed to createNotificationChannel below.
            val channelPart = notificationManager?.getNotificationChannel(channelId)
            if (channelPart != null) {
                NotificationChannel(
                    channelPart.id,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channelPart.enableVibration(true)
                // Durations in milliseconds alternate between waiting and vibrating, starting with
                // a 100 ms wait.
                channelPart.vibrationPattern =
                    longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                channel = channelPart
            }
        }
        // Если канала не существует
        if (channel == null) {
            // No channel yet on this device: create one whose id and name are both channelId, with
            // the same vibration settings.
            channel = NotificationChannel(
                channelId, channelId,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableVibration(true)
            channel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        }
        // Runs on every message; on API 26+, the channel has to be registered before a
        // notification for channelId is posted.
        notificationManager?.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(
            applicationContext,
            channelId
        )
        builder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        builder.setSmallIcon(R.drawable.ic_ixdalor_notification)
        builder.setAutoCancel(true)
        // Each value falls back to appName when its key is missing, and the ticker reuses the
        // title.
        val title = getNotificationData(remoteMessage, MESSAGE_TITLE)
        val body = getNotificationData(remoteMessage, MESSAGE_BODY)
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setTicker(title)
        builder.setContentIntent(createPendingIntent())
        return builder.build()
    }

    /**
     * It is for versions lower than OREO
     */
    @Suppress("deprecation")
    private fun createNotificationPreO(remoteMessage: RemoteMessage): Notification {
        val builder = NotificationCompat.Builder(
            applicationContext,
            channelId
        )
        builder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        builder.setSmallIcon(R.drawable.ic_ixdalor_notification)

        // Wait 1000 ms, vibrate 500 ms, then wait 1000 ms.
        builder.setVibrate(longArrayOf(1000, 500, 1000))
        builder.setAutoCancel(true)
        val title = getNotificationData(remoteMessage, MESSAGE_TITLE)
        val body = getNotificationData(remoteMessage, MESSAGE_BODY)
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setTicker(title)
        // Only the default sound is requested; vibration comes from setVibrate above.
        builder.setDefaults(Notification.DEFAULT_SOUND)
        builder.priority = Notification.PRIORITY_DEFAULT
        builder.setContentIntent(createPendingIntent())
        return builder.build()
    }

    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(applicationContext, NotificationActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP makes a running NotificationActivity at the top of its task
        // receive this intent in onNewIntent instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("push", true)
        // Request code 0 and no flags, so every notification from this service maps to the same
        // PendingIntent carrying the push extra.
        return PendingIntent.getActivity(applicationContext, 0, intent, 0)
    }

    private fun getNotificationData(remoteMessage: RemoteMessage?, messageData: String): String {
        // A null message yields appName for both title and body.
        if (remoteMessage == null) return appName
        val messageMap = remoteMessage.data
        var data: String? = messageMap[messageData]
        // Example: data {title: "Hi"} gives title "Hi" and body appName, because the body key is
        // absent.
        if (data.isNullOrEmpty()) data = appName
        // Non-null here, because both paths above leave a value in data.
        return data!!
    }
}
