// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps): not the real SDK.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isCompassEnabled: Boolean = true
    var isMapToolbarEnabled: Boolean = true
}
