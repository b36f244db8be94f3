// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core): not the real SDK; there
// is no Twitter app or account behind it. authorize() starts the Twitter app's sign-in by an intent with the
// action ACTION_AUTHORIZE for a result (request code TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE); no activity
// of the app answers it. The result it sends back, handed to onActivityResult of any TwitterAuthClient (the
// sign-in in progress is kept for the whole process, as in the real SDK), calls the callback: RESULT_OK with
// EXTRA_TOKEN and EXTRA_TOKEN_SECRET -> success with that session; RESULT_CANCELED -> failure
// "Authorization failed, request was canceled."; anything else -> failure "Authorize failed.".
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

class TwitterAuthClient {

    fun authorize(activity: Activity, callback: Callback<TwitterSession>) {
        pending = callback
        activity.startActivityForResult(Intent(ACTION_AUTHORIZE), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) return
        val callback = pending ?: return
        pending = null
        val token = data?.getStringExtra(EXTRA_TOKEN)
        val secret = data?.getStringExtra(EXTRA_TOKEN_SECRET)
        when {
            resultCode == Activity.RESULT_OK && token != null && secret != null ->
                callback.success(Result(TwitterSession(TwitterAuthToken(token, secret))))
            resultCode == Activity.RESULT_CANCELED ->
                callback.failure(TwitterException("Authorization failed, request was canceled."))
            else -> callback.failure(TwitterException("Authorize failed."))
        }
    }

    companion object {
        const val ACTION_AUTHORIZE = "com.twitter.sdk.android.action.AUTHORIZE"
        const val EXTRA_TOKEN = "tk"
        const val EXTRA_TOKEN_SECRET = "ts"

        @Volatile
        private var pending: Callback<TwitterSession>? = null
    }
}
