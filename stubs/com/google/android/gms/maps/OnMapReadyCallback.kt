// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
