// Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms:play-services-location):
// not the real SDK; there is no fused provider here. It answers with what Android's LocationManager holds:
// the last location is the newer of the GPS and network providers' last known ones (null when there is none),
// and requested updates are the LocationManager updates of those providers, forwarded to the callback.
// Without the location permission the task fails with the SecurityException, as the real one does.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.tasks.Task

class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    val lastLocation: Task<Location?>
        get() = try {
            val locations = PROVIDERS
                .filter { it in locationManager.allProviders }
                .mapNotNull { locationManager.getLastKnownLocation(it) }
            Task.forResult(locations.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Task.forException(e)
        }

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        removeListener(callback)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        return try {
            for (provider in PROVIDERS.filter { it in locationManager.allProviders }) {
                locationManager.requestLocationUpdates(
                    provider, request.interval, 0f, listener, looper ?: Looper.myLooper() ?: Looper.getMainLooper()
                )
            }
            listeners[callback] = listener
            Task.forResult(null)
        } catch (e: SecurityException) {
            locationManager.removeUpdates(listener)
            Task.forException(e)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        removeListener(callback)
        return Task.forResult(null)
    }

    private fun removeListener(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }

    private companion object {
        val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }
}
