// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): not the real SDK.
// It sends nothing anywhere; it writes the log lines to logcat.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Suppress("UNUSED_PARAMETER")
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    fun log(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
