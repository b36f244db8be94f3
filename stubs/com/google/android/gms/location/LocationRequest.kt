// Stand-in for Google Play services' LocationRequest (com.google.android.gms:play-services-location): not the real SDK.
package com.google.android.gms.location

/**
 * setPriority and setFastestInterval ignore their value here; Play services keeps both.
 */
@Suppress("UNUSED_PARAMETER")
class LocationRequest private constructor() {
    var interval: Long = 3_600_000L
        private set

    fun setPriority(priority: Int): LocationRequest = this

    fun setInterval(millis: Long): LocationRequest = apply { interval = millis }

    fun setFastestInterval(millis: Long): LocationRequest = this

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
