// Stand-in for the VK SDK's VK entry point (com.vk:android-sdk-core): not the real SDK; there is no VK app
// behind the sign-in.
// - initialize restores a saved token.
// - login starts the VK app's sign-in by an intent with the action ACTION_AUTH for a result (request code
//   AUTH_REQUEST_CODE); no activity of the app answers it. The result it sends
//   back goes to onActivityResult: RESULT_OK with the token in EXTRA_ACCESS_TOKEN -> the token is saved and
//   onLogin is called; otherwise onLoginFailed (with EXTRA_ERROR if sent; none = cancelled).
// - execute runs an ApiCommand off the main thread through the VKApiManager (VK API over HTTP) and delivers
//   success / fail on the main looper.
package com.vk.api.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKAuthException
import com.vk.api.sdk.internal.ApiCommand
import java.util.concurrent.Executors

object VK {
    const val ACTION_AUTH = "com.vkontakte.android.action.SDK_AUTH"
    const val AUTH_REQUEST_CODE = 282
    const val EXTRA_ACCESS_TOKEN = "access_token"
    const val EXTRA_ERROR = "error"

    private const val PREFS = "com.vk.api.sdk"
    private const val KEY_TOKEN = "access_token"

    private lateinit var appContext: Context
    private lateinit var apiManager: VKApiManager
    private val executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
        apiManager = VKApiManager(VKApiConfig(appContext))
        apiManager.accessToken = prefs().getString(KEY_TOKEN, null)
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun login(activity: Activity, scopes: Collection<VKScope>) {
        activity.startActivityForResult(Intent(ACTION_AUTH), AUTH_REQUEST_CODE)
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = apiManager.accessToken != null

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKAuthCallback): Boolean {
        if (requestCode != AUTH_REQUEST_CODE) return false
        val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
        if (resultCode == Activity.RESULT_OK && token != null) {
            prefs().edit().putString(KEY_TOKEN, token).apply()
            apiManager.accessToken = token
            callback.onLogin(VKAccessToken(token))
        } else {
            callback.onLoginFailed(VKAuthException(data?.getStringExtra(EXTRA_ERROR)))
        }
        return true
    }

    @JvmStatic
    fun <T> execute(request: ApiCommand<T>, callback: VKApiCallback<T>?) {
        val manager = apiManager
        executor.execute {
            try {
                val result = request.execute(manager)
                Handler(Looper.getMainLooper()).post { callback?.success(result) }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post { callback?.fail(e) }
            }
        }
    }

    private fun prefs() = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
