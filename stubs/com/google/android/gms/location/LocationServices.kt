// Stand-in for Google Play services' LocationServices (com.google.android.gms:play-services-location): not the real SDK.
package com.google.android.gms.location

import android.content.Context
import com.google.android.gms.common.api.Api

object LocationServices {

    @JvmField
    val API: Api = Api()

    @JvmField
    val SettingsApi: com.google.android.gms.location.SettingsApi = com.google.android.gms.location.SettingsApi()

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
