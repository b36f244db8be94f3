// Stand-in for the VK SDK's VKApiResponseParser (com.vk:android-sdk-core): not the real SDK.
// Turns the whole JSON text of an answer into the call's result.
package com.vk.api.sdk

fun interface VKApiResponseParser<out T> {
    fun parse(response: String): T
}
