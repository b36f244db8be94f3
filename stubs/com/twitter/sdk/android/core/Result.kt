// Stand-in for Twitter Kit's Result (com.twitter.sdk.android:twitter-core): not the real SDK.
package com.twitter.sdk.android.core

class Result<T>(@JvmField val data: T)
