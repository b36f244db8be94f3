// Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base): not the real
// SDK. The result is worked out when asked for and handed to the callback on the main thread.
package com.google.android.gms.common.api

import android.os.Handler
import android.os.Looper

class PendingResult<R : Result> internal constructor(private val compute: () -> R) {

    fun setResultCallback(callback: ResultCallback<R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(compute()) }
    }
}
