// Stand-in for Google Maps' Circle (com.google.android.gms:play-services-maps): not the real SDK.
// A circle kept by its GoogleMap (in GoogleMap.circles) until remove() is called.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Circle internal constructor(private val map: GoogleMap, options: CircleOptions) {
    var center: LatLng = options.center ?: throw IllegalArgumentException("no center in CircleOptions")
    var radius: Double = options.radius
    var fillColor: Int = options.fillColor

    fun remove() {
        map.removeCircle(this)
    }
}
