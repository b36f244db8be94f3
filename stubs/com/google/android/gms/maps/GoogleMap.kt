// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps): not the real SDK; no map
// is drawn. It keeps what the app puts on the map (markers, circles) and the listeners it sets, and calls
// them back: the map-loaded callback once the map view is laid out, the camera move listener on every camera
// change, and the marker click listener when a user taps a marker (performMarkerClick, the way a tap reaches
// the map here).
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

@Suppress("UNUSED_PARAMETER")
class GoogleMap internal constructor(private val mapView: View) {

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    val uiSettings = UiSettings()

    private val markerList = ArrayList<Marker>()
    private val circleList = ArrayList<Circle>()

    /** The markers now on the map, in the order they were added. */
    val markers: List<Marker> get() = ArrayList(markerList)

    /** The circles now on the map. */
    val circles: List<Circle> get() = ArrayList(circleList)

    private var onMarkerClickListener: OnMarkerClickListener? = null
    private var onCameraMoveListener: OnCameraMoveListener? = null

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    fun moveCamera(update: CameraUpdate) {
        applyCamera()
    }

    fun animateCamera(update: CameraUpdate) {
        applyCamera()
    }

    private fun applyCamera() {
        onCameraMoveListener?.onCameraMove()
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        onCameraMoveListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    /** Called back once, when the map view has been attached and laid out. */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        if (callback != null) mapView.post { callback.onMapLoaded() }
    }

    fun addMarker(options: MarkerOptions): Marker? {
        val marker = Marker(this, options)
        markerList.add(marker)
        return marker
    }

    fun addCircle(options: CircleOptions): Circle {
        val circle = Circle(this, options)
        circleList.add(circle)
        return circle
    }

    /**
     * A user's tap on [marker]: the marker click listener gets it; when there is none or it returns false,
     * the map does its default and centres the camera on the marker.
     */
    fun performMarkerClick(marker: Marker): Boolean {
        if (marker !in markerList) return false
        val consumed = onMarkerClickListener?.onMarkerClick(marker) ?: false
        if (!consumed) applyCamera()
        return consumed
    }

    internal fun removeMarker(marker: Marker) {
        markerList.remove(marker)
    }

    internal fun removeCircle(circle: Circle) {
        circleList.remove(circle)
    }
}
