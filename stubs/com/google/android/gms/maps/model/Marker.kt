// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps): not the real SDK.
// A marker kept by its GoogleMap (in GoogleMap.markers) until remove() is called.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = options.position ?: throw IllegalArgumentException("no position in MarkerOptions")
    var icon: BitmapDescriptor? = options.icon
    var zIndex: Float = options.zIndex
    var rotation: Float = options.rotation
    var tag: Any? = null

    fun remove() {
        map.removeMarker(this)
    }
}
