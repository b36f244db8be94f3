// Stand-in for the VK SDK's VKMethodCall (com.vk:android-sdk-core): not the real SDK.
// One VK API method with its parameters.
package com.vk.api.sdk

class VKMethodCall private constructor(
    val method: String,
    val version: String,
    val args: Map<String, String>
) {
    class Builder {
        private var method = ""
        private var version = VKApiConfig.DEFAULT_API_VERSION
        private val args = LinkedHashMap<String, String>()

        fun method(method: String): Builder = apply { this.method = method }

        fun version(version: String): Builder = apply { this.version = version }

        fun args(name: String, value: Any): Builder = apply { args[name] = value.toString() }

        fun build(): VKMethodCall = VKMethodCall(method, version, LinkedHashMap(args))
    }
}
