// Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

@Suppress("UNUSED_PARAMETER")
class TwitterAuthConfig(consumerKey: String, consumerSecret: String) {
    companion object {
        const val DEFAULT_AUTH_REQUEST_CODE = 140
    }
}
