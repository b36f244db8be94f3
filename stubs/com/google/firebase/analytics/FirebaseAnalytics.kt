// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): not the real SDK.
// It sends nothing anywhere.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {

    /**
     * Works on any thread; the SDK ignores off-main-thread calls.
     */
    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        Log.d("FirebaseAnalytics", "screen $screenName (${screenClassOverride ?: activity.javaClass.simpleName})")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
