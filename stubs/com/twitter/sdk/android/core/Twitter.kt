// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android:twitter-core): not the real SDK.
// It takes the configuration the app initializes it with and keeps nothing.
package com.twitter.sdk.android.core

object Twitter {

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun initialize(config: TwitterConfig) {}
}
