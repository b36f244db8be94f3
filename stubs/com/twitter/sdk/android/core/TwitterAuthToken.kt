// Stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

class TwitterAuthToken(@JvmField val token: String, @JvmField val secret: String)
