// Stand-in for the VK SDK's VKHttpPostCall (com.vk:android-sdk-core): not the real SDK.
// A multipart POST of files to an upload URL that a VK method handed out.
package com.vk.api.sdk

import android.net.Uri

class VKHttpPostCall private constructor(
    val url: String,
    val files: Map<String, FileArg>
) {
    class FileArg(val uri: Uri, val fileName: String)

    class Builder {
        private var url = ""
        private val files = LinkedHashMap<String, FileArg>()

        fun url(url: String): Builder = apply { this.url = url }

        fun args(name: String, uri: Uri, fileName: String): Builder = apply { files[name] = FileArg(uri, fileName) }

        fun build(): VKHttpPostCall = VKHttpPostCall(url, LinkedHashMap(files))
    }
}
