// Stand-in for the Facebook SDK's CallbackManager (com.facebook:facebook-core): not the real SDK.
// The login and share stand-ins register here, by their request codes, what to do with the activity result
// the Facebook app sends back; onActivityResult hands each result to the one registered for its code.
package com.facebook

import android.content.Intent

class CallbackManager private constructor() {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    internal fun registerCallback(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        callbacks[requestCode] = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManager()
    }
}
