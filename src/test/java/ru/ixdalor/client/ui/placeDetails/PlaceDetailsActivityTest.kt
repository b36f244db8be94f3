/*
 * Checks the place details screen for one place: its info, photos, social icons and addresses,
 * then each action it leads to. The site and network links open a browser, and copying hashtags
 * shows a toast and the collect-likes popup. The map opens MapsActivity, the promo codes button
 * starts PlacePromocodeActivity for a result, and the post button passes the hashtags and photo
 * URLs to PostingActivity. Each action is checked through the next started intent.
 */
package ru.ixdalor.client.ui.placeDetails

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.maps.MapsActivity
import ru.ixdalor.client.ui.place.promocode.PlacePromocodeActivity
import ru.ixdalor.client.ui.posting.PostingActivity

class PlaceDetailsActivityTest : AppTest() {

    @Test
    fun placeDetailsShowInfoAndLeadToMapPromocodesAndPosting() {
        signIn()
        val activity = Robolectric.buildActivity(PlaceDetailsActivity::class.java,
            Intent().putExtra("id", "coffee-point")).setup().get()
        val addresses = { texts(activity.findViewById<View>(R.id.rvAddresses)) }
        // Waits for both the name and the address list, which may fill at different times.
        settle { activity.findViewById<TextView>(R.id.tvName).text.toString() == "Кофе Поинт" && addresses().isNotEmpty() }
        val hashtags = "#кофепоинт, #кофе, #москва"
        assertTrue(texts(activity).containsAll(listOf(
            "Кафе", "150", "Скидка 10%", "1 лайк = 1.0 ₽", "Wi-Fi", "Еда навынос", "Капучино", "Круассан",
            "+7 (495) 100-20-30\n+7 (495) 100-20-31", "hello@coffee-point.example", "https://coffee-point.example",
            "Уютная кофейня в центре города. Зерно обжариваем сами.", hashtags
        )))
        // Two photos in the pager, matching the two photo URLs handed to posting below.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPagerPhotos).adapter!!.count)
        // All four network icons are visible for this place.
        listOf(R.id.ivVkontakte, R.id.ivInstagram, R.id.ivFacebook, R.id.ivTwitter)
            .forEach { assertTrue(activity.findViewById<View>(it).isShown) }

        // Addresses: the first one, then all
        assertEquals(listOf("ул. Тверская, 12", "Часы работы", "08:00 - 22:00"), addresses())
        activity.findViewById<View>(R.id.layoutShowAllAddresses).performClick()
        settle { addresses().contains("Кутузовский пр-т, 30") }
        // The toggle's label switches once all addresses are shown.
        assertEquals("Свернуть", activity.findViewById<TextView>(R.id.tvShowAllAddresses).text.toString())

        // Links: the site and a social network open in the browser
        activity.findViewById<View>(R.id.tvSite).performClick()
        assertEquals("https://coffee-point.example", shadowOf(activity).nextStartedActivity.data.toString())
        activity.findViewById<View>(R.id.ivVkontakte).performClick()
        // The intent's data is the place's page on that network.
        assertEquals("https://vk.com/coffee_point_example", shadowOf(activity).nextStartedActivity.data.toString())

        // Copying the hashtags; with no network connected the "collect likes" popup comes up
        activity.findViewById<View>(R.id.btnCopyHashtag).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard gets the hashtags exactly as the screen shows them.
        assertEquals(hashtags, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Хэштеги скопированы", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Собирайте лайки"))
        // The popup is closed before the next taps on the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()

        // The map of the place
        activity.findViewById<View>(R.id.layoutMap).performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(MapsActivity::class.java.name, map.component!!.className)
        // MapsActivity gets the selector in the "place" extra, while this screen got it in "id".
        assertEquals("coffee-point", map.getStringExtra("place"))

        // The promo codes button with its count
        assertEquals("2", activity.findViewById<TextView>(R.id.textViewCount).text.toString())
        activity.findViewById<View>(R.id.btnPromocode).performClick()
        // Started for a result, unlike the other starts checked here.
        val promocodes = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlacePromocodeActivity::class.java.name, promocodes.intent.component!!.className)
        assertEquals("coffee-point", promocodes.intent.getStringExtra("place_selector"))

        // Making a post with the place's hashtags and photos
        activity.findViewById<View>(R.id.btnMakePost).performClick()
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(PostingActivity::class.java.name, post.component!!.className)
        assertEquals(hashtags, post.getStringExtra("hashtags"))
        // Both photo URLs are passed as one string array.
        assertArrayEquals(arrayOf("https://backend.example/static/photos/coffee-point-1.png",
            "https://backend.example/static/photos/coffee-point-2.png"), post.getStringArrayExtra("photos"))
    }
}
