// Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms:play-services-location):
// not the real SDK.
package com.google.android.gms.location

class LocationSettingsRequest private constructor() {
    @Suppress("UNUSED_PARAMETER")
    class Builder {
        fun addLocationRequest(request: LocationRequest): Builder = this

        fun setAlwaysShow(show: Boolean): Builder = this

        fun build(): LocationSettingsRequest = LocationSettingsRequest()
    }
}
