/*
 * Checks city selection right after a phone sign-in. The first country's cities show, and a
 * recreated activity still works. Another country lists its own cities, and the search filters
 * them. Picking a city saves it both locally and on the server, marks the user authorized and
 * opens MainActivity.
 */
package ru.ixdalor.client.ui.locations

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class UserLocationsActivityTest : AppTest() {

    private fun names(list: RecyclerView): List<String> {
        // Idles the main looper 100 ms so pending list updates are applied; a hidden list counts
        // as empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return if (list.isShown) texts(list) else emptyList()
    }

    @Test
    fun picksACityAndGoesOnToTheMainScreen() {
        // Just signed in by phone: a token, no city yet, not yet authorized
        val token = BackendStandIn.signIn("+79990000002")
        // The token returned by BackendStandIn.signIn is saved through SharedPreferencesUtils,
        // where the app reads it from.
        SharedPreferencesUtils.saveUserDataAuth(Token().apply { this.token = token })

        val controller = Robolectric.buildActivity(UserLocationsActivity::class.java).setup()
        // Waits for the first load, so the recreation below happens with data already shown.
        waitFor { names(controller.get().findViewById(R.id.rvCities)) == listOf("Москва", "Санкт-Петербург") }
        // A turned screen keeps its presenter, which goes on to save the city
        val activity = controller.recreate().get()
        val countries = activity.findViewById<RecyclerView>(R.id.rvCountries)
        val cities = activity.findViewById<RecyclerView>(R.id.rvCities)
        waitFor { names(cities) == listOf("Москва", "Санкт-Петербург") }
        // Two countries; the second is tapped below.
        assertEquals(2, countries.adapter?.itemCount)

        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { names(cities) == listOf("Минск") }

        val search = activity.findViewById<EditText>(R.id.etSearch)
        search.setText("Моск")
        val notFound = activity.findViewById<TextView>(R.id.tvCityNotFound)
        // A Moscow query matches none of the second country's cities, so the not-found text shows
        // and names gives an empty list.
        assertTrue(notFound.isShown)
        assertEquals(emptyList<String>(), names(cities))
        // Lower-case "мин" still finds "Минск", so the match ignores case.
        search.setText("мин")
        assertEquals(listOf("Минск"), names(cities))

        cities.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("minsk", SharedPreferencesUtils.getCity().selector)
        assertTrue(SharedPreferencesUtils.isUserAuthorized)
        // The city is stored both in preferences and on the token's server record.
        assertEquals("minsk", BackendStandIn.state.tokens[token]?.city)
    }
}
