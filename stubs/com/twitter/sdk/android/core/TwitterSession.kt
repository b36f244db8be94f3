// Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

class TwitterSession(val authToken: TwitterAuthToken)
