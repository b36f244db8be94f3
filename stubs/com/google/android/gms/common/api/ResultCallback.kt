// Stand-in for Google Play services' ResultCallback (com.google.android.gms:play-services-base): not the real SDK.
package com.google.android.gms.common.api

fun interface ResultCallback<R : Result> {
    fun onResult(result: R)
}
