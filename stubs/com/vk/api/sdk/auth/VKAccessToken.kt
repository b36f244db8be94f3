// Stand-in for the VK SDK's VKAccessToken (com.vk:android-sdk-core): not the real SDK.
package com.vk.api.sdk.auth

class VKAccessToken(val accessToken: String)
