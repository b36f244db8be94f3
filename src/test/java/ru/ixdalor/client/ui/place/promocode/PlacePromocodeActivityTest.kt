/*
 * Checks buying a place's promo codes. The list shows each code's title, text and price, and the
 * buy button asks for confirmation. A purchase that succeeds shows the new code with a copy
 * button, and a refused one shows why. The open and buy helpers hold the setup and the
 * tap-then-confirm flow that both tests share.
 */
package ru.ixdalor.client.ui.place.promocode

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R

class PlacePromocodeActivityTest : AppTest() {

    private fun open(): PlacePromocodeActivity {
        signIn()
        val activity = Robolectric.buildActivity(PlacePromocodeActivity::class.java,
            Intent().putExtra("place_selector", "coffee-point")).setup().get()
        // The list is ready once row 1 is bound, so both rows the tests tap exist.
        settle { activity.findViewById<RecyclerView>(R.id.rvCities).findViewHolderForAdapterPosition(1) != null }
        return activity
    }

    /** Taps the buy button of the row, confirms, and returns the dialog that answers. */
    private fun buy(activity: PlacePromocodeActivity, row: Int): Dialog {
        activity.findViewById<RecyclerView>(R.id.rvCities).findViewHolderForAdapterPosition(row)!!
            .itemView.findViewById<TextView>(R.id.textViewBuy).performClick()
        // The confirmation is the latest dialog right after the tap.
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<TextView>(R.id.tvConfirm).performClick()
        // Identity check: the answering dialog must be a new one, not the confirmation.
        settle { ShadowDialog.getLatestDialog() !== confirm }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aPromocodeIsBoughtShownAndCopied() {
        val activity = open()
        val rv = activity.findViewById<RecyclerView>(R.id.rvCities)
        assertTrue(texts(rv).containsAll(listOf("Капучино в подарок", "Любой капучино 300 мл бесплатно.", "100",
            "Скидка 50% на завтрак", "500")))

        // A first tap is cancelled: the dialog shows price and title, and tvSignOut closes it
        // without buying.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textViewBuy).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("100", "Капучино в подарок")))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvSignOut).performClick()

        val success = buy(activity, 0)
        val user = BackendStandIn.state.users.first { it.phone == "79990000001" }
        val code = user.bought.single().code
        // 50 likes remain for coffee-point after paying 100.
        assertEquals(50, user.balances["coffee-point"])
        assertEquals(code, success.findViewById<TextView>(R.id.textViewPromocode).text.toString())
        // The copy button puts the shown code on the clipboard and shows a toast.
        success.findViewById<TextView>(R.id.tvCopyPromocode).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Промокод скопирован", ShadowToast.getTextOfLatestToast())

        activity.onBackPressed()
        // Leaving after a purchase sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun forbiddenPurchasesShowWhy() {
        val activity = open()
        // The first purchase succeeds and its dialog is closed.
        buy(activity, 0).findViewById<TextView>(R.id.tvSignOut).performClick()
        // The same code again: already bought
        assertEquals("Уже куплено", buy(activity, 0).findViewById<TextView>(R.id.textViewTitle).text.toString())
        // 500 likes with 50 left: not enough likes
        assertEquals("Недостаточно лайков для\nприобретения промокода",
            buy(activity, 1).findViewById<TextView>(R.id.textViewTitle).text.toString())
        // Neither refusal added a purchase; the user still has one.
        assertEquals(1, BackendStandIn.state.users.first { it.phone == "79990000001" }.bought.size)
    }
}
