/*
 * Checks the transactions history. Each row shows the place, a date and a signed amount, a second
 * page loads on scroll, and a refresh starts over from the first page. The expected counts show a
 * first page of 10 rows and a second page of 2.
 */
package ru.ixdalor.client.ui.history

import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R

class TransactionsActivityTest : AppTest() {

    @Test
    fun showsSignedAmountsAndDatesPageByPage() {
        signIn()
        val activity = Robolectric.buildActivity(TransactionsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvTransactions)
        waitFor { list.adapter?.itemCount == 10 }
        // Scrolls to the row first, since a RecyclerView binds holders only for positions on
        // screen.
        fun row(i: Int): List<String> {
            list.scrollToPosition(i)
            waitFor { list.findViewHolderForAdapterPosition(i) != null }
            return texts(list.findViewHolderForAdapterPosition(i)!!.itemView)
        }
        // A two-digit day, a month word, the year, then the time after "в".
        val date = Regex("\\d\\d \\S+ 2024 в \\d\\d:\\d\\d")

        val earned = row(0) // 10 likes from Кофе Поинт
        assertEquals(listOf("Кофе Поинт", "+ 10"), listOf(earned[0], earned[2]))
        assertTrue(earned[1], earned[1].matches(date))
        assertEquals("- 30", row(4)[2]) // a promo code bought in Траттория Рома

        list.scrollToPosition(0)
        // From the top, a large scroll reaches the end of the list, which is where the next page
        // is asked for.
        list.scrollBy(0, 10000)
        waitFor { list.adapter?.itemCount == 12 }
        assertEquals(listOf("Сакура", "0"), row(10).let { listOf(it[0], it[2]) })
        assertEquals(listOf("Кофе Поинт", "+ 5"), row(11).let { listOf(it[0], it[2]) })

        // A purchase made meanwhile: the refresh starts again from the first page
        synchronized(BackendStandIn.lock) {
            // Changes the backend state while holding BackendStandIn.lock.
            BackendStandIn.state.run { buy(users.first { it.phone == "79990000001" }, "coffee-point", "cp-cappuccino") }
        }
        activity.onRefresh()
        waitFor { list.adapter?.itemCount == 10 }
        // The new purchase now comes first, as a minus amount of 100.
        assertEquals(listOf("Кофе Поинт", "- 100"), row(0).let { listOf(it[0], it[2]) })
    }
}
