// Stand-in for Google Maps' PolygonOptions (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps.model

class PolygonOptions {
    val points: MutableList<LatLng> = ArrayList()
    var isVisible: Boolean = true
        private set

    fun add(point: LatLng): PolygonOptions = apply { points.add(point) }

    fun visible(visible: Boolean): PolygonOptions = apply { isVisible = visible }
}
