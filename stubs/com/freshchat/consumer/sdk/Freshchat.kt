// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk.Freshchat): not the real SDK; there is no chat
// service behind it. It keeps what the app gives it (user, notification
// config). A push is the chat's when its data has "source" = "freshchat_user"; handleFcmMessage takes it and
// does nothing visible, and showConversations starts the chat screen by the intent action
// ACTION_SHOW_CONVERSATIONS (no activity of the app answers it).
package com.freshchat.consumer.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage

@Suppress("UNUSED_PARAMETER")
class Freshchat private constructor(private val context: Context) {

    var user: FreshchatUser = FreshchatUser()
    var notificationConfig: FreshchatNotificationConfig? = null

    fun init(config: FreshchatConfig) {}

    fun setPushRegistrationToken(token: String) {}

    fun identifyUser(externalId: String, restoreId: String?) {}

    companion object {
        const val ACTION_SHOW_CONVERSATIONS = "com.freshchat.consumer.sdk.SHOW_CONVERSATIONS"

        @Volatile
        private var instance: Freshchat? = null

        @JvmStatic
        fun getInstance(context: Context): Freshchat = synchronized(this) {
            val appContext = context.applicationContext
            instance?.takeIf { it.context === appContext } ?: Freshchat(appContext).also { instance = it }
        }

        @JvmStatic
        fun isFreshchatNotification(remoteMessage: RemoteMessage): Boolean =
            remoteMessage.data["source"] == "freshchat_user"

        @JvmStatic
        fun handleFcmMessage(context: Context, remoteMessage: RemoteMessage) {}

        @JvmStatic
        fun showConversations(context: Context) {
            context.startActivity(conversationsIntent(context))
        }

        private fun conversationsIntent(context: Context): Intent =
            Intent(ACTION_SHOW_CONVERSATIONS).setPackage(context.packageName).apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }
}
