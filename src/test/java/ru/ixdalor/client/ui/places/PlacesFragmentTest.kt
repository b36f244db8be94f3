/*
 * Runs MainActivity's places tab through one long scenario against BackendStandIn: first page, a
 * row tap, paging, pull-to-refresh, search, the three chips with the location permission, the
 * category filter round trip through FiltersActivity, and finally an empty result. Each step
 * changes the list and passes settle a condition on the rows' texts, read through names. The steps
 * depend on their order, because each starts from the list the previous step left, which is mostly
 * the first ten Moscow places. The user's balances in BackendStandIn and the GPS location set
 * before the activity is built are shared by the whole flow.
 */
package ru.ixdalor.client.ui.places

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.filters.FiltersActivity
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity

class PlacesFragmentTest : AppTest() {

    /** The place names (or another field) the list's rows show, in order. */
    private fun names(rv: RecyclerView, field: Int = R.id.tvName): List<String> {
        val adapter = rv.adapter!!
        return (0 until adapter.itemCount).mapNotNull { position ->
            val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView?>(field)?.text?.toString()
        }
    }

    /**
     * The order the list shows these twelve places in: the first ten make the first page, and all
     * twelve appear after paging.
     */
    private val moscow = listOf(
        "Кофе Поинт", "Бургер Хаус", "Пивная №12", "Ночная сова", "Траттория Рома", "Сакура", "Бьюти Лаб",
        "Студия маникюра «Ноготок»", "Фит Зона", "Йога Спейс", "Пельменная на Арбате", "Стейк Таун"
    )

    @Test
    fun placesListPagesRefreshesSearchesAndFilters() {
        signIn()
        val user = BackendStandIn.state.users.first { it.phone == "79990000001" }
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7401; longitude = 37.6291; time = 1 }
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled and given a last known location before the activity exists, so
        // any read of it during the flow returns this point.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.action_places
        // Eleven items, but only ten have tvName; position 1 opens "Кофе Поинт", the first name,
        // so the nameless item is at position 0.
        settle { activity.findViewById<RecyclerView?>(R.id.rvPlaces)?.adapter?.itemCount == 11 }
        val rv = activity.findViewById<RecyclerView>(R.id.rvPlaces)
        assertEquals(moscow.take(10), names(rv))

        // A tap on a row opens the place
        settle { rv.findViewHolderForAdapterPosition(1) != null }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The details screen gets both the place id and the whole Place as a parcelable.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("coffee-point", details.getStringExtra("id"))
        assertEquals("Кофе Поинт", details.getParcelableExtra<Place>("place")!!.name)

        // Scrolling to the end brings the next page
        rv.scrollBy(0, 5000)
        // Scrolling 5000 px past the end of the first page must bring the next page, after which
        // all twelve names are present.
        settle { names(rv) == moscow }

        // Refresh shows what the server has now
        user.balances["coffee-point"] = 999
        val srl = activity.findViewById<SwipeRefreshLayout>(R.id.srlPlaces)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle { names(rv, R.id.tvLikes).firstOrNull() == "999" }
        // After the refresh the list holds just the first page again, not the twelve rows that
        // paging had loaded.
        assertEquals(moscow.take(10), names(rv))

        // Search: a query typed on before the last one is answered shows its own places only
        val search = activity.findViewById<EditText>(R.id.etSearch)
        // Two queries set back to back; only the second one's result is accepted, so an answer for
        // "пив" arriving late must not replace it.
        search.setText("пив")
        search.setText("кофе")
        settle { names(rv) == listOf("Кофе Поинт") }
        // Empty text brings back the unfiltered first page.
        search.setText("")
        settle { names(rv) == moscow.take(10) }

        // Chips: new, more likes, nearest (each on and off)
        val chipNew = activity.findViewById<Chip>(R.id.chipFilterNew)
        val chipMore = activity.findViewById<Chip>(R.id.chipFilterMoreLikes)
        val chipNearest = activity.findViewById<Chip>(R.id.chipFilterNearest)
        chipNew.performClick()
        settle { names(rv) == listOf("Бургер Хаус", "Ночная сова", "Сакура", "Фит Зона") }
        chipNew.performClick()
        settle { names(rv) == moscow.take(10) }
        chipMore.performClick()
        // The more-likes chip keeps the same ten places but orders them by likes.
        settle { names(rv) == listOf("Кофе Поинт", "Фит Зона", "Пивная №12", "Стейк Таун", "Траттория Рома",
            "Йога Спейс", "Пельменная на Арбате", "Сакура", "Бьюти Лаб", "Бургер Хаус") }
        chipNearest.performClick()
        // With more-likes still on, the nearest chip gives the default order until location is
        // allowed.
        settle { names(rv) == moscow.take(10) }
        // the user allows the location when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The request made when the nearest chip was tapped; its code is sent back with result 0,
        // the platform's PERMISSION_GRANTED.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        // Once location is granted the more-likes chip is no longer checked and the list is in
        // nearest order.
        settle { !chipMore.isChecked && names(rv).size == 10 && names(rv).first() == "Траттория Рома" }
        chipNearest.performClick()
        settle { names(rv) == moscow.take(10) }

        // Category filters: FiltersActivity's choice comes back to the list
        activity.findViewById<android.view.View>(R.id.ivFilter).performClick()
        // Started for result, so the choice comes back through receiveResult with this same
        // intent.
        val filtersIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(FiltersActivity::class.java.name, filtersIntent.component!!.className)
        val filters = Robolectric.buildActivity(FiltersActivity::class.java, filtersIntent).setup().get()
        // FiltersActivity lists six categories; position 2 is the bars one.
        settle { filters.findViewById<RecyclerView>(R.id.rvFilters).adapter!!.itemCount == 6 }
        val categories = filters.findViewById<RecyclerView>(R.id.rvFilters)
        settle { categories.findViewHolderForAdapterPosition(2) != null }
        categories.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // "Бары"
        filters.findViewById<android.view.View>(R.id.btnApply).performClick()
        // The filter screen's own result intent is delivered to the places screen against the
        // intent that started it.
        shadowOf(activity).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).resultIntent)
        settle { names(rv) == listOf("Пивная №12", "Ночная сова") }
        // The filter screen opens again with the chosen category
        activity.findViewById<android.view.View>(R.id.ivFilter).performClick()
        // Opening the filters again passes the chosen category ids as a string array extra.
        assertEquals(listOf("bar"), shadowOf(activity).nextStartedActivityForResult.intent.getStringArrayExtra("filters")!!.toList())

        // Nothing found
        search.setText("суши")
        // The bar filter is still on, so "суши" finds nothing; tvNothingFound is shown and the
        // list has no rows.
        settle { activity.findViewById<TextView>(R.id.tvNothingFound).isShown && names(rv).isEmpty() }
        assertTrue(texts(activity).contains("Ничего не найдено"))
    }
}
