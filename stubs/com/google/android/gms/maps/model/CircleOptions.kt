// Stand-in for Google Maps' CircleOptions (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps.model

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius: Double = 0.0
        private set
    var fillColor: Int = 0
        private set
    var strokeWidth: Float = 10f
        private set
    var zIndex: Float = 0f
        private set

    fun center(center: LatLng): CircleOptions = apply { this.center = center }

    fun radius(radius: Double): CircleOptions = apply { this.radius = radius }

    fun fillColor(color: Int): CircleOptions = apply { fillColor = color }

    fun strokeWidth(width: Float): CircleOptions = apply { strokeWidth = width }

    fun zIndex(zIndex: Float): CircleOptions = apply { this.zIndex = zIndex }
}
