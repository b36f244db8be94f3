/*
 * Drives the home screen inside MainActivity: the user's code and its barcode, the how-it-works
 * steps, the city's premium places, the notification bell and the social networks popup. A second
 * test opens MainActivity with extras that show the network editor. It checks that the editor's
 * back arrow returns to the named place exactly once, even after the activity is recreated.
 * Expected values come from the signed-in user's record in BackendStandIn.state.
 */
package ru.ixdalor.client.ui.home

import android.app.Dialog
import android.content.Intent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.notification.NotificationActivity
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity
import ru.ixdalor.client.ui.profile.socialNetwork.SocialNetworkFragment

class HomeFragmentTest : AppTest() {

    /**
     * The holder at the position must already be bound, or !! throws.
     */
    private fun RecyclerView.clickItem(position: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun homeShowsCodeBarcodeManualPremiumPlacesBellAndSocialPopup() {
        signIn()
        val user = BackendStandIn.state.users.first { it.phone == "79990000001" }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val premium = activity.findViewById<RecyclerView>(R.id.rvPremiumPlaces)
        // A lambda, so the item is looked up on each call; it can be null until the menu exists,
        // which the settle below waits out.
        val bell = { activity.findViewById<Toolbar>(R.id.toolbarHome).menu.findItem(R.id.action_notifications) }
        settle {
            // The code shows in groups of four, so a 12-character code ABCDEFGHIJKL reads "ABCD
            // EFGH IJKL". All four conditions must hold before any assert runs.
            activity.findViewById<TextView>(R.id.tvPromocode).text.toString() == user.code.chunked(4).joinToString(" ") &&
                premium.adapter!!.itemCount == 3 && ShadowDialog.getLatestDialog() != null && bell() != null
        }

        // No network connected: the "connect social networks" popup
        val popup = ShadowDialog.getLatestDialog()
        // The popup is kept in popup and tapped only at the end, after other dialogs have come and
        // gone.
        assertTrue(texts(popup.window!!.decorView).contains("Подключите социальные сети, чтобы получать лайки за публикации."))

        // The bell shows the unread notifications the server has, and turns plain once all are read
        assertEquals(R.drawable.ic_notification_unread, shadowOf(bell().icon).createdFromResId)
        // Marks every seeded notification read on the server side, leaving none unread.
        BackendStandIn.state.seed.notifications.forEach { user.readNotifications.add(it.selector) }
        // Pause and resume is how the test gets the bell checked again after the server change.
        controller.pause().resume()
        settle { shadowOf(bell().icon).createdFromResId == R.drawable.ic_notification }
        activity.findViewById<Toolbar>(R.id.toolbarHome).menu.performIdentifierAction(R.id.action_notifications, 0)
        assertEquals(NotificationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The barcode of the own code
        activity.findViewById<ImageView>(R.id.ivBarcode).performClick()
        // Identity comparison: the barcode dialog must be a new dialog, not the earlier popup.
        settle { ShadowDialog.getLatestDialog() !== popup }
        val barcode = ShadowDialog.getLatestDialog()
        assertNotNull(barcode.findViewById<ImageView>(R.id.ivGeneratedBarcode).drawable)
        barcode.findViewById<TextView>(R.id.tvClose).performClick()

        // "How it works": the first step opens its dialog
        activity.findViewById<RecyclerView>(R.id.rvManual).clickItem(0)
        val step: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(step.window!!.decorView).contains("Скопируйте промокод"))
        // tvSignOut is the view this step dialog is closed with.
        step.findViewById<TextView>(R.id.tvSignOut).performClick()

        // Premium places of the city; a tap opens the place
        settle { premium.findViewHolderForAdapterPosition(0) != null }
        assertTrue(texts(premium).contains("Кофе Поинт"))
        premium.clickItem(0)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceDetailsActivity::class.java.name, details.component!!.className)
        // The place selector travels in the "id" extra.
        assertEquals("coffee-point", details.getStringExtra("id"))

        // "Add" in the popup leads to the network editor
        popup.findViewById<TextView>(R.id.btnAdd).performClick()
        // The popup, shown first, is tapped last, and its Add button puts the editor fragment into
        // the container.
        settle { activity.supportFragmentManager.findFragmentById(R.id.container) is SocialNetworkFragment }
    }

    @Test
    fun aPlaceLeftToConnectNetworksOpensOnceOnTheWayBack() {
        signIn()
        // The extras ask MainActivity to open the network editor and name the place to return to.
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("go_to_connect_social_media", true).putExtra("selector", "coffee-point")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        settle { activity.supportFragmentManager.findFragmentById(R.id.container) is SocialNetworkFragment }

        // The editor's back arrow leads back to the place, once: a turned screen doesn't open it again
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The navigation arrow, found above as the toolbar's first ImageButton child, starts the
        // place details; peek leaves the intent in the queue for the next line to take.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("coffee-point", shadowOf(activity).nextStartedActivity.getStringExtra("id"))
        // recreate rebuilds the activity as a configuration change such as rotation does; the new
        // instance must not start the place again.
        val turned = controller.recreate().get()
        settle { turned.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        // Null means the recreated screen started nothing.
        assertNull(shadowOf(turned).nextStartedActivity)
    }
}
