// Stand-in for the VK SDK's VKScope (com.vk:android-sdk-core): not the real SDK.
package com.vk.api.sdk.auth

enum class VKScope {
    OFFLINE,
    WALL,
    PHOTOS
}
