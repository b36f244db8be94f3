// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging): not the
// real SDK. A push arrives as the extras of a com.google.firebase.MESSAGING_EVENT intent; its data payload is
// every string extra.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val data: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            for (key in bundle.keySet()) {
                @Suppress("DEPRECATION")
                val value = bundle.get(key)
                if (value is String) map[key] = value
            }
            return map
        }
}
