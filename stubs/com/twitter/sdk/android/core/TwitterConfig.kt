// Stand-in for Twitter Kit's TwitterConfig (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

import android.content.Context

class TwitterConfig private constructor(val twitterAuthConfig: TwitterAuthConfig?) {

    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {
        private var authConfig: TwitterAuthConfig? = null

        fun twitterAuthConfig(authConfig: TwitterAuthConfig): Builder = apply { this.authConfig = authConfig }

        fun build(): TwitterConfig = TwitterConfig(authConfig)
    }
}
