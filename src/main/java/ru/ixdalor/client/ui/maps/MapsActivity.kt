/*
 * Shows a Google map of a city with place markers, the user's own position and accuracy circle,
 * and a bottom sheet with the details of a tapped place. MapsPresenter supplies the data and calls
 * back through the MapsView methods. onCreate asks the presenter for the city coordinates and the
 * map; onMapReady starts a chain of permission check, location-provider check and
 * LocationProvider.connect. The LocationProvider callbacks then load places with or without the
 * own position. Marker tags link map markers back to the presenter's indices: an Int index for
 * places and "me" for the own position.
 */
package ru.ixdalor.client.ui.maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_maps.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.model.PlacePoint
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity
import ru.ixdalor.client.utils.LocationProvider

class MapsActivity : PresenterActivity(), MapsView, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, LocationProvider.LocationCallbacks {

    /**
     * Hands the Moxy-injected presenter to the PresenterActivity base through the overridden
     * presenter property.
     */
    override val presenter get() = mapsPresenter

    @InjectPresenter
    lateinit var mapsPresenter: MapsPresenter

    @ProvidePresenter
    fun providePresenter(): MapsPresenter {
        // A missing intent or missing "place" extra gives the presenter an empty string rather
        // than null.
        val place = intent?.getStringExtra("place")
        return MapsPresenter(place ?: "")
    }

    companion object {
        /**
         * These request codes tell apart the permission dialog result and the location-settings
         * resolution result in the two result callbacks.
         */
        const val PERMISSION_REQUEST = 1
        const val REQUEST_CHECK_SETTINGS = 2
    }

    private lateinit var map: GoogleMap
    private lateinit var locationProvider: LocationProvider
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Set only by setCityLatLng; onMapReady reads it, so the presenter must have called back
     * before the map is ready or the lateinit access throws.
     */
    private lateinit var cityLatLng: LatLng
    /**
     * Assigned only in addMeOnMap, together with myPositionMarker, which is why removeMeFromMap
     * only touches it when that marker is non-null.
     */
    private lateinit var myAccuracyCircle: Circle
    private var myPositionMarker: Marker? = null
    private var myLastLocation: Location? = null
    /**
     * Holds the markers added by addMarker so the next addPlacePoints can remove them; markers
     * from addMarkers are not tracked here.
     */
    private val placeMarkers = ArrayList<Marker>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // Requested before the map is loaded, because onMapReady needs cityLatLng to place the
        // first camera.
        mapsPresenter.getCityLatLng()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.containerMap) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // The activity serves as both context and callback target; connect is called only after
        // the permission and provider checks pass.
        locationProvider = LocationProvider(this, this)
        setupBottomSheet()
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbarMap)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetMap)
        // The sheet starts hidden and is expanded only by fillBottomSheet.
        bottomSheetBehavior.state  = STATE_HIDDEN
        bottomSheetMap.setOnClickListener {
            mapsPresenter.onBottomSheetClick()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The own position goes on the map, so it is asked for once the map is there
        checkPermission()
        map.setPadding(50,100,100,30)
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLatLng, 14F))
        // Any camera movement hides the sheet, including the animation started by zoomMap.
        map.setOnCameraMoveListener {
            bottomSheetBehavior.state = STATE_HIDDEN
        }
        map.setOnMarkerClickListener(this)
        // Polygon and zoom are requested only once the map has loaded; myLastLocation is still
        // null here if no location has arrived yet.
        map.setOnMapLoadedCallback {
            mapsPresenter.getCityPolygon()
            mapsPresenter.getMapZoom(myLastLocation)
        }
    }

    override fun setAddressVisibility(isVisible: Boolean) {
        tvAddressBotSheet.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun setPhoneVisibility(isVisible: Boolean) {
        tvPhoneBotSheet.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun setBalanceVisibility(isVisible: Boolean) {
        tvLikesBotSheet.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun setCityLatLng(city: LatLng) {
        this.cityLatLng = city
    }

    override fun onBottomSheetClick(selectedId: String) {
        val intent = Intent(this, PlaceDetailsActivity::class.java)
        intent.putExtra("id", selectedId)
        startActivity(intent)
    }

    /**
     * A null initial location falls back to loading the places without the own position.
     */
    override fun handleInitialLocation(location: Location?) {
        if (location != null) {
            myLastLocation = location
            mapsPresenter.getMyMarker(location)
            mapsPresenter.getPlacesWithMe(location)
        } else {
            mapsPresenter.getPlaces()
        }
    }

    /**
     * The old marker and circle are removed first, so only one own-position marker stays on the
     * map.
     */
    override fun handleNewLocation(location: Location) {
        myLastLocation = location
        removeMeFromMap()
        mapsPresenter.getMyMarker(location)
    }

    override fun addPlacePoints(points: MutableList<PlacePoint>) {
        placeMarkers.forEach { it.remove() }
        placeMarkers.clear()
        for (i in points.indices) {
            // Each icon is loaded as a 120×120 bitmap, and the marker is added only when Glide
            // delivers it. Markers therefore appear in load order, not list order, and a point
            // whose icon never loads gets no marker.
            val interactiveMarkerTarget: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>(120,120) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The list index i becomes the marker tag, which onMarkerClick later passes to
                    // getPlaceInfo.
                    addMarker(points[i], i, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }

            Glide.with(this)
                .asBitmap()
                .load(points[i].type_icon)
                .into(interactiveMarkerTarget)
        }
    }

    private fun addMarker(place: PlacePoint, index: Int, icon: Bitmap?) {
        // Any exception while building or adding the marker is logged under the tag "my", and that
        // point is skipped.
        try {
            val point = LatLng(place.lat, place.lng)
            val marker = map.addMarker(MarkerOptions()
                    .position(point)
                    .icon(if (icon != null) BitmapDescriptorFactory.fromBitmap(icon) else null)
                    .zIndex(0.0F)
            )
            marker?.tag = index
            marker?.let { placeMarkers.add(it) }
        } catch (e: Exception) {
            e.message?.let { Log.e("my", it) }
        }
    }

    /**
     * Tags are the positions in this list, so marker i maps to the presenter's item i, as with
     * addPlacePoints.
     */
    override fun addMarkers(markers: MutableList<MarkerOptions>) {
        for (i in markers.indices) {
            val marker = map.addMarker(markers[i])
            marker?.tag = i
        }
    }

    override fun onMarkerClick(p0: Marker): Boolean {
        // The own-position marker is tagged "me", place markers carry their index
        if (p0.tag == "me") return false
        // Every tag other than "me" is treated as an Int index. Returning true consumes the click,
        // while false for "me" leaves the map's default marker handling.
        val id = p0.tag as Int
        mapsPresenter.getPlaceInfo(id)
        return true
    }

    override fun fillBottomSheet(point: PlacePoint) {

        tvCategoryBotSheet.text = point.type_name
        tvNameBotSheet.text = point.name
        tvAddressBotSheet.text = point.address
        // Numbers are joined one per line and the trailing newline is trimmed: for example,
        // ["111", "222"] gives "111\n222\n", which becomes "111\n222".
        if (!point.phone.isNullOrEmpty()) {
            val phone_numbers = point.phone
            var all_phones = ""
            phone_numbers?.forEach { number ->
                all_phones += "$number\n"
            }
            tvPhoneBotSheet.text = all_phones.trim()
        }
        tvLikesBotSheet.text = point.balance.toString()
        // The listener is replaced on each fill, so the route button always targets the place
        // currently shown.
        btnRoute.setOnClickListener {
            startRoutingActivity(point.lat, point.lng, point.name)
        }
        bottomSheetBehavior.state = STATE_EXPANDED
    }

    private fun startRoutingActivity(lat: Double, lng: Double, name: String?) {
        // A geo URI at 0,0 with a query holding the coordinates asks a map app to search for that
        // position.
        val gmmIntentUri = Uri.parse("geo:0,0?q=$lat, $lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Checking resolveActivity avoids starting an intent that no installed app can handle; a
        // snackbar is shown in that case instead.
        if (mapIntent.resolveActivity(packageManager) != null) {
            startActivity(mapIntent)
        }
        else {
            showError(R.string.app_to_share_not_found)
        }
    }

    override fun zoomMap(zoom: CameraUpdate) {
        map.animateCamera(zoom)
    }

    override fun addMeOnMap(marker: MarkerOptions, accuracy: CircleOptions) {
        val positionMarker = map.addMarker(marker)
        // This tag is what makes onMarkerClick skip the own-position marker.
        positionMarker?.tag = "me"
        myPositionMarker = positionMarker
        myAccuracyCircle = map.addCircle(accuracy)
    }

    private fun removeMeFromMap() {
        myPositionMarker?.let {
            it.remove()
            myAccuracyCircle.remove()
        }
    }

    /**
     * If permission is already granted, the check goes straight to the provider check; otherwise
     * the answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        )
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_REQUEST
            )
        else checkGPSEnabled()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_REQUEST -> {
                // An empty grantResults, as when the request is interrupted, counts as a denial,
                // so the places load without the own position.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGPSEnabled()
                }
                else {
                    mapsPresenter.getPlaces()
                }
            }
        }
    }

    private fun checkGPSEnabled() {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The dialog appears only when both GPS and network providers are off; either one alone is
        // enough to connect.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER)) {
            showDialogGPS()
        }
        else {
            locationProvider.connect()
        }
    }

    private fun showDialogGPS() {
        // A temporary client asks the Settings API whether locationProvider.locationRequest can be
        // satisfied. setAlwaysShow keeps the system dialog shown, and the client is disconnected
        // inside the result callback.
        val googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationProvider.locationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result: LocationSettingsResult ->
            googleApiClient.disconnect()
            val status = result.status
            // The system resolution dialog reports back to onActivityResult with
            // REQUEST_CHECK_SETTINGS.
            if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the user turns location on, the provider connects; if the user cancels, the places
        // load without the own position.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                RESULT_OK -> {
                    locationProvider.connect()
                }
                RESULT_CANCELED -> {
                    mapsPresenter.getPlaces()
                }
            }
        }
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnecting here stops the LocationProvider callbacks from reaching the destroyed
        // activity.
        locationProvider.disconnect()
    }

    override fun showError(message: Int) {
        // The snackbar is anchored to the bottom sheet view.
        val snackBar = Snackbar.make(bottomSheetMap, message, Snackbar.LENGTH_LONG)
        snackBar.show()
    }
}
