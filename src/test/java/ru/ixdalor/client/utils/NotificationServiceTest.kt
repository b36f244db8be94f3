/*
 * Sends data-message intents to NotificationService under Robolectric and inspects the
 * notifications NotificationManager then holds. push builds a new service for each message and
 * returns all active notifications. The calls to size and single() therefore also see
 * notifications left by earlier pushes in the same test. The test covers a support-chat push that
 * posts nothing, and a titled push whose content intent opens NotificationActivity, where back
 * leads to MainActivity. It also covers an untitled push, whose single() holds only if that push
 * replaces the earlier notification.
 */
package ru.ixdalor.client.utils

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.notification.NotificationActivity

class NotificationServiceTest : AppTest() {

    private fun push(vararg data: Pair<String, String>): List<Notification> {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        data.forEach { intent.putExtra(it.first, it.second) }
        // startCommand(0, 1) calls onStartCommand with this intent, flags 0 and start id 1.
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
        val context = ApplicationProvider.getApplicationContext<Context>()
        return shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
    }

    /**
     * The builder stores the title and text under EXTRA_TITLE and EXTRA_TEXT. A missing value
     * reads as "null" through toString.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun pushShowsNotificationThatOpensNotificationsAndBackLeadsHome() {
        signIn()
        // A support-chat push is the chat SDK's: the app posts no notification of its own
        assertEquals(0, push("source" to "freshchat_user", "body" to "Оператор ответил вам").size)
        val shown = push("title" to "Лайки начислены", "body" to "Кофе Поинт начислил вам 10 лайков.").single()
        assertEquals("Лайки начислены", shown.title())
        assertEquals("Кофе Поинт начислил вам 10 лайков.", shown.text())

        // savedIntent is the Intent wrapped by the PendingIntent, which lets the test launch the
        // activity itself.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, open.component?.className)
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, open).setup().get()
        activity.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        // A push without a title is shown under the app's name
        assertEquals("Ixdalor", push("body" to "Новое заведение").single().title())
    }
}
