// Stand-in for Google Play services' LocationResult (com.google.android.gms:play-services-location): not the real SDK.
package com.google.android.gms.location

import android.location.Location

class LocationResult private constructor(val locations: List<Location>) {

    val lastLocation: Location get() = locations[locations.size - 1]

    companion object {
        @JvmStatic
        fun create(locations: List<Location>): LocationResult {
            require(locations.isNotEmpty()) { "no locations" }
            return LocationResult(ArrayList(locations))
        }
    }
}
