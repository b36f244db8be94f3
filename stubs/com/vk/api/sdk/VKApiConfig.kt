// Stand-in for the VK SDK's VKApiConfig (com.vk:android-sdk-core): not the real SDK.
package com.vk.api.sdk

import android.content.Context

class VKApiConfig(
    val context: Context,
    val version: String = DEFAULT_API_VERSION
) {
    companion object {
        const val DEFAULT_API_VERSION = "5.131"
    }
}
