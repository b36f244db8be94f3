// Stand-in for Google Play services' Result (com.google.android.gms:play-services-base): not the real SDK.
package com.google.android.gms.common.api

interface Result {
    val status: Status
}
