// Stand-in for Google Play services' LocationSettingsResult (com.google.android.gms:play-services-location):
// not the real SDK.
package com.google.android.gms.location

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status

class LocationSettingsResult internal constructor(override val status: Status) : Result
