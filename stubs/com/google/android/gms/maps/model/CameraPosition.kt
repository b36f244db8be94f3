// Stand-in for Google Maps' CameraPosition (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps.model

class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float
) {
    override fun toString(): String = "CameraPosition{target=$target, zoom=$zoom}"
}
