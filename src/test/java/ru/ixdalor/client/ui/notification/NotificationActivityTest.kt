/*
 * Checks the notifications list: a first page of 10 with unread titles in bold, and a tap that
 * marks the item read on the server. It then checks a second page of 2 on scroll, a refresh that
 * reloads from the start, and the empty-state text once the server has nothing left. The server
 * side is read and changed through the signed-in user's record in BackendStandIn.state.
 */
package ru.ixdalor.client.ui.notification

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.utils.SharedPreferencesUtils

class NotificationActivityTest : AppTest() {

    @Test
    fun pagesTapMarksReadRefreshReloadsAndEmptyStateShows() {
        signIn()
        val user = BackendStandIn.state.tokens[SharedPreferencesUtils.getToken()]!!
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvNotification)
        waitFor { list.adapter?.itemCount == 10 }
        fun row(i: Int): View {
            list.scrollToPosition(i)
            waitFor { list.findViewHolderForAdapterPosition(i) != null }
            return list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Bold if the typeface style has the BOLD bit or the paint fakes bold; for example
        // BOLD_ITALIC = 3 has the BOLD bit (1) set.
        fun titleIsBold() = row(0).findViewById<TextView>(R.id.tvNotificationTitle)
            .let { (it.typeface?.style ?: 0) and Typeface.BOLD != 0 || it.paint.isFakeBoldText }

        val first = texts(row(0))
        assertEquals(listOf("Новое заведение", "В городе открылась «Фит Зона» — загляните!"), first.take(2))
        assertTrue(first[2], first[2].matches(Regex("\\d\\d \\S+ 2024 в \\d\\d:\\d\\d")))
        assertTrue(titleIsBold())
        // With items present, the empty-state text must not be shown.
        assertFalse("Уведомлений пока нет" in texts(activity))

        // A tap marks it read on the server
        row(0).performClick()
        // The first row's notification has the selector n12.
        waitFor { "n12" in user.readNotifications }

        // The next page comes on scroll
        list.scrollBy(0, 10000)
        waitFor { list.adapter?.itemCount == 12 }
        // Index 11 is the second and last item of the second page.
        assertEquals("Как это работает", texts(row(11))[0])

        // A refresh shows the server's list again, with the tapped one read
        activity.onRefresh()
        // Both must hold: one page again, and the tapped first row no longer bold.
        waitFor { list.adapter?.itemCount == 10 && !titleIsBold() }

        // None left on the server: the empty state
        user.deletedNotifications.addAll(BackendStandIn.state.seed.notifications.map { it.selector })
        activity.onRefresh()
        waitFor { list.adapter?.itemCount == 0 }
        assertTrue("Уведомлений пока нет" in texts(activity))
    }
}
