// Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

open class TwitterException(message: String?) : RuntimeException(message)
