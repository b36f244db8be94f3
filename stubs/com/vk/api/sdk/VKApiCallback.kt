// Stand-in for the VK SDK's VKApiCallback (com.vk:android-sdk-core): not the real SDK.
package com.vk.api.sdk

interface VKApiCallback<in T> {
    fun success(result: T)
    fun fail(error: Exception)
}
