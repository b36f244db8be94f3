// Stand-in for Google Play services' LocationCallback (com.google.android.gms:play-services-location): not the real SDK.
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}
