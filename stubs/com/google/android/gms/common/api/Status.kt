// Stand-in for Google Play services' Status (com.google.android.gms:play-services-base): not the real SDK.
// A status that needs the user's help carries the intent that asks for it (resolution); here that is an
// ordinary Android intent, started for a result by startResolutionForResult.
package com.google.android.gms.common.api

import android.app.Activity
import android.content.Intent

class Status internal constructor(
    val statusCode: Int,
    private val resolution: Intent?
) {
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        resolution?.let { activity.startActivityForResult(it, requestCode) }
    }
}
