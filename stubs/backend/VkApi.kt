// Stand-in for the VK API server (api.vk.com) as the wall post of the posting screen uses it:
// photos.getWallUploadServer, the photo upload URL, photos.saveWallPhoto and wall.post.
// Parameters come as query or form fields; access_token must be non-empty.
package backend

import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.ByteString

class VkApi(private val dispatcher: BackendDispatcher) {

    private fun error(code: Int, message: String) =
        dispatcher.json(200, mapOf("error" to mapOf("error_code" to code, "error_msg" to message)))

    private fun params(call: BackendDispatcher.Call): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        call.url.queryParameterNames().forEach { name -> call.url.queryParameter(name)?.let { result[name] = it } }
        val type = call.headers.get("Content-Type") ?: ""
        if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl.parse("https://form.invalid/?" + call.bodyText())?.let { form ->
                form.queryParameterNames().forEach { name -> form.queryParameter(name)?.let { result[name] = it } }
            }
        }
        return result
    }

    fun handle(state: BackendState, call: BackendDispatcher.Call): MockResponse {
        if (call.method == "POST" && call.path == "/upload/photo") return upload(state, call)
        if (!call.path.startsWith("/method/")) return dispatcher.json(404, mapOf("error" to "Not found"))
        val params = params(call)
        val accessToken = params["access_token"]
        if (accessToken.isNullOrEmpty()) return error(5, "User authorization failed: no access_token passed.")
        // Any non-empty access_token passes and gets a made-up user id, 1000 upward in order of
        // first use, whereas the VK API itself checks the token and answers error 5 for one it
        // does not accept.
        val userId = state.vkUsers.getOrPut(accessToken) { 1000 + state.vkUsers.size }
        // Only these three methods are served and any other gets error 3; the upload address is
        // fixed here, while the VK API hands one out on its own upload servers.
        return when (call.path.removePrefix("/method/")) {
            "photos.getWallUploadServer" -> dispatcher.json(200, mapOf("response" to mapOf(
                "upload_url" to "https://api.vk.com/upload/photo", "album_id" to -14, "user_id" to userId
            )))
            "photos.saveWallPhoto" -> {
                val photo = params["photo"] ?: ""
                val upload = state.vkUploads[photo]
                if (upload == null || upload != params["hash"] || params["server"].isNullOrEmpty()) {
                    return error(100, "One of the parameters specified was missing or invalid: photo")
                }
                state.vkUploads.remove(photo)
                val id = state.vkNextId++
                state.vkPhotos[id] = userId
                dispatcher.json(200, mapOf("response" to listOf(mapOf("id" to id, "album_id" to -14, "owner_id" to userId))))
            }
            "wall.post" -> {
                val attachments = (params["attachments"] ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
                val message = params["message"] ?: ""
                if (message.isEmpty() && attachments.isEmpty()) return error(100, "One of the parameters specified was missing or invalid: message is empty")
                val unknown = attachments.firstOrNull { a ->
                    val m = Regex("^photo(-?\\d+)_(\\d+)$").find(a)
                    m == null || state.vkPhotos[m.groupValues[2].toInt()] != m.groupValues[1].toInt()
                }
                if (unknown != null) return error(100, "One of the parameters specified was missing or invalid: attachments")
                // owner_id is never read, so each post goes to the caller's own wall, unlike the
                // VK API, which posts to the wall owner_id names.
                val post = VkPost(state.vkNextId++, userId, message, attachments)
                state.vkPosts.add(post)
                dispatcher.json(200, mapOf("response" to mapOf("post_id" to post.postId)))
            }
            else -> error(3, "Unknown method passed.")
        }
    }

    // The multipart field "photo" holds the file; the answer is what photos.saveWallPhoto takes.
    private fun upload(state: BackendState, call: BackendDispatcher.Call): MockResponse {
        val boundary = (call.headers.get("Content-Type") ?: "").substringAfter("boundary=", "").trim('"')
        val photo = if (boundary.isEmpty()) null else multipartField(call.body, boundary, "photo")
        if (photo == null || photo.isEmpty()) return dispatcher.json(200, mapOf("error" to "no photo"))
        val key = "photo" + state.randomHex(8)
        val hash = state.sha1(photo).take(32)
        state.vkUploads[key] = hash
        return dispatcher.json(200, mapOf("server" to "1", "photo" to key, "hash" to hash))
    }

    private fun multipartField(body: ByteArray, boundary: String, name: String): ByteArray? {
        val data = ByteString.of(*body)
        val delimiter = ByteString.encodeUtf8("--$boundary")
        val headerEnd = ByteString.encodeUtf8("\r\n\r\n")
        var start = data.indexOf(delimiter)
        while (start >= 0) {
            val next = data.indexOf(delimiter, start + delimiter.size())
            if (next < 0) break
            val part = data.substring(start + delimiter.size(), next)
            val split = part.indexOf(headerEnd)
            if (split >= 0) {
                val headers = part.substring(0, split).utf8()
                if (Regex("name=\"?$name\"?(;|\\s|$)").containsMatchIn(headers)) {
                    // content ends before the CRLF that precedes the next delimiter
                    val content = part.substring(split + headerEnd.size(), part.size() - 2)
                    return content.toByteArray()
                }
            }
            start = next
        }
        return null
    }
}
