// Stand-in for Google Play services' LocationSettingsStatusCodes (com.google.android.gms:play-services-location):
// not the real SDK.
package com.google.android.gms.location

object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
}
