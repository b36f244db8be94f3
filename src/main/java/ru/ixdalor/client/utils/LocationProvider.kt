/*
 * Delivers device locations to a LocationCallbacks listener through the fused location client.
 * connect() asks for the cached last location and starts high-accuracy updates; disconnect() stops
 * the updates. The lastLocation field decides the routing: while it is null, a result goes to
 * handleInitialLocation, and after that to handleNewLocation.
 */
package ru.ixdalor.client.utils

import android.content.Context
import android.location.Location
import android.util.Log

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationProvider(context: Context, private val callbacks: LocationCallbacks) {
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    interface LocationCallbacks {
        fun handleInitialLocation(location: Location?)
        fun handleNewLocation(location: Location)
    }

    /**
     * Preferred update interval is 10000 ms (10 s); updates may arrive as often as every 5000 ms
     * (5 s).
     */
    val locationRequest: LocationRequest = LocationRequest
        .create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(10000)
        .setFastestInterval(5000)

    private var lastLocation: Location? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)
            // A null result is logged and dropped.
            locationResult ?: run {
                Log.d("LocResult", "null")
                return
            }
            // If the cached location was null, lastLocation is still null here, so the first
            // update is again reported as the initial location.
            if (lastLocation == null) {
                callbacks.handleInitialLocation(locationResult.lastLocation)
                lastLocation = locationResult.lastLocation
            } else
                callbacks.handleNewLocation(locationResult.lastLocation)
        }
    }

    fun connect() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            callbacks.handleInitialLocation(location)
            lastLocation = location
        }
        // Passing null as the Looper delivers callbacks on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * lastLocation is not reset, so after a later connect() updates go straight to
     * handleNewLocation.
     */
    fun disconnect() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
}
