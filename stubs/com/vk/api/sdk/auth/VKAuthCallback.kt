// Stand-in for the VK SDK's VKAuthCallback (com.vk:android-sdk-core): not the real SDK.
package com.vk.api.sdk.auth

import com.vk.api.sdk.exceptions.VKAuthException

interface VKAuthCallback {
    fun onLogin(token: VKAccessToken)
    fun onLoginFailed(authException: VKAuthException)
}
