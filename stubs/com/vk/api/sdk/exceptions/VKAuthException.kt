// Stand-in for the VK SDK's VKAuthException (com.vk:android-sdk-core): not the real SDK.
// authError is the error the VK sign-in sent back; none means the user cancelled.
package com.vk.api.sdk.exceptions

class VKAuthException(authError: String?) : Exception(authError)
