// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): not the real SDK.
// A camera move: to a point at a zoom, or to the centre of a bounds box.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(
    internal val target: LatLng?,
    internal val zoom: Float?
)
