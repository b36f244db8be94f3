// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android:twitter-core): not the real SDK.
// It keeps the configuration the app initializes it with.
package com.twitter.sdk.android.core

object Twitter {

    var config: TwitterConfig? = null
        private set

    @JvmStatic
    fun initialize(config: TwitterConfig) {
        this.config = config
    }
}
