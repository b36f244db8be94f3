// Stand-in for Twitter Kit's TwitterConfig (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

import android.content.Context

class TwitterConfig private constructor() {

    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {
        fun twitterAuthConfig(authConfig: TwitterAuthConfig): Builder = this

        fun build(): TwitterConfig = TwitterConfig()
    }
}
