// Stand-in for Google Play services' SettingsApi (com.google.android.gms:play-services-location): not the real
// SDK. The device's settings satisfy the request when LocationManager has the GPS or the network provider
// enabled; otherwise the status asks for a resolution, which here is Android's location settings screen
// (Settings.ACTION_LOCATION_SOURCE_SETTINGS, started for a result; the user's answer comes back as its result).
package com.google.android.gms.location

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status

class SettingsApi internal constructor() {

    @Suppress("UNUSED_PARAMETER")
    fun checkLocationSettings(
        client: GoogleApiClient,
        request: LocationSettingsRequest
    ): PendingResult<LocationSettingsResult> = PendingResult {
        val lm = client.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        LocationSettingsResult(
            if (enabled) Status(LocationSettingsStatusCodes.SUCCESS, null)
            else Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        )
    }
}
