// Stand-in for the Facebook SDK's LoginManager (com.facebook:facebook-login): not the real SDK; there is no
// Facebook app or account behind it. A login starts the Facebook app's sign-in by an intent with the action
// ACTION_LOGIN for a result (request code LOGIN_REQUEST_CODE); no activity of the app answers it. The result
// it sends back reaches the registered FacebookCallback through CallbackManager.onActivityResult:
// RESULT_OK with the token in EXTRA_ACCESS_TOKEN -> onSuccess; RESULT_CANCELED -> onCancel;
// EXTRA_ERROR (or no token) -> onError.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        callbackManager?.registerCallback(LOGIN_REQUEST_CODE) { resultCode, data ->
            onLoginResult(resultCode, data, callback)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        activity.startActivityForResult(Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE)
    }

    private fun onLoginResult(resultCode: Int, data: Intent?, callback: FacebookCallback<LoginResult>?) {
        if (callback == null) return
        val error = data?.getStringExtra(EXTRA_ERROR)
        val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
        when {
            error != null -> callback.onError(FacebookException(error))
            resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
            token != null -> callback.onSuccess(LoginResult(AccessToken(token)))
            else -> callback.onError(FacebookException("Unexpected call to LoginManager.onActivityResult"))
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.facebook.sdk.action.LOGIN"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_ERROR = "error"
        const val LOGIN_REQUEST_CODE = 600

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
