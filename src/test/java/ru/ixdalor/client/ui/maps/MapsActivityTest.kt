/*
 * Checks the map screen with one marker per place address in the city, plus a marker and a circle
 * for the user's own position. A marker tap expands a bottom sheet with that place. The route
 * button hands a geo URI to a maps app, and a tap on the sheet opens the place details. Location
 * and permission are set up through Robolectric shadows, and a maps app is registered so the geo
 * intent has a receiver.
 */
package ru.ixdalor.client.ui.maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity

class MapsActivityTest : AppTest() {

    @Test
    fun placePointsAndOwnPositionOnTheMapMarkerOpensSheetDetailsAndRoute() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7401; longitude = 37.6291; time = 1 }
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled and fine location granted before the activity starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A maps app that takes the route
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("maps.app", "maps.app.Route"))
        // The filter takes ACTION_VIEW with the geo scheme and the default category, which an
        // implicit start needs in order to resolve.
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("maps.app", "maps.app.Route"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })

        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        var found: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.containerMap) as SupportMapFragment).getMapAsync { found = it }
        // Moscow's 13 place points (one per address); the first fix adds the own position and sorts them anew
        settle { (found?.markers?.size ?: 0) >= 13 }
        // Delivers the fix to listeners registered for location updates.
        shadowOf(locationManager).simulateLocation(here)
        // 14 is the 13 place points plus the own position.
        settle { (found?.markers?.size ?: 0) >= 14 }
        val map = found!!
        // Lets 1.5 s of wall time pass, so work started by the fix is over before the markers are
        // read.
        val quiet = System.currentTimeMillis() + 1500
        settle { System.currentTimeMillis() > quiet }
        // The own marker is tagged "me"; place markers carry Int tags, and 13 of them are counted
        // below.
        val me = map.markers.single { it.tag == "me" }
        assertEquals(LatLng(55.7401, 37.6291), me.position)
        assertEquals(1, map.circles.size)
        val tverskaya = map.markers.single { it.position == LatLng(55.7650, 37.6050) }
        assertEquals(13, map.markers.count { it.tag is Int })

        // A marker tap fills the bottom sheet with its place
        map.performMarkerClick(tverskaya)
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottomSheetMap))
        settle { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("Кофе Поинт", activity.findViewById<TextView>(R.id.tvNameBotSheet).text.toString())
        assertEquals("ул. Тверская, 12", activity.findViewById<TextView>(R.id.tvAddressBotSheet).text.toString())
        // Several phone numbers are joined with a line break.
        assertEquals("+7 (495) 100-20-30\n+7 (495) 100-20-31", activity.findViewById<TextView>(R.id.tvPhoneBotSheet).text.toString())
        assertEquals("150", activity.findViewById<TextView>(R.id.tvLikesBotSheet).text.toString())

        // The route goes to a maps app, the sheet to the place details
        activity.findViewById<View>(R.id.btnRoute).performClick()
        val route = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("geo", route.data!!.scheme)
        // The geo URI carries the place's coordinates; here its latitude is checked.
        assertEquals(true, route.data.toString().contains("55.765"))
        // A tap on the sheet itself opens the place it shows.
        activity.findViewById<View>(R.id.bottomSheetMap).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("coffee-point", details.getStringExtra("id"))
    }
}
