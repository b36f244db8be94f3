// Stand-in for the VK SDK's VKApiException (com.vk:android-sdk-core): not the real SDK.
// A call VK answered with {"error": {...}} (code = error_code, message = error_msg), or an answer that is not
// VK's JSON (code 0).
package com.vk.api.sdk.exceptions

@Suppress("UNUSED_PARAMETER")
open class VKApiException(code: Int, message: String?) : Exception(message)
