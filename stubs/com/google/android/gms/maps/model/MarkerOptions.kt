// Stand-in for Google Maps' MarkerOptions (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var zIndex: Float = 0f
        private set
    var anchorU: Float = 0.5f
        private set
    var anchorV: Float = 1f
        private set
    var isFlat: Boolean = false
        private set
    var rotation: Float = 0f
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }

    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions = apply { icon = iconDescriptor }

    fun zIndex(zIndex: Float): MarkerOptions = apply { this.zIndex = zIndex }

    fun anchor(u: Float, v: Float): MarkerOptions = apply { anchorU = u; anchorV = v }

    fun flat(flat: Boolean): MarkerOptions = apply { isFlat = flat }

    fun rotation(rotation: Float): MarkerOptions = apply { this.rotation = rotation }
}
