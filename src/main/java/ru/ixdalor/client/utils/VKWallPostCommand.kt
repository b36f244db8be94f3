/*
 * Posts a message, with optional photos, to the current VK user's wall and returns the new post's
 * id. onExecute sends every request in turn through manager.execute. First one
 * photos.getWallUploadServer call serves all photos, then each photo needs a file upload and a
 * photos.saveWallPhoto call, and wall.post goes last with the collected attachments. For two
 * photos that is 1 + 2 × 2 + 1 = 6 requests. A failed request throws out of onExecute before
 * wall.post, so nothing is posted.
 */
package ru.ixdalor.client.utils

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONException
import org.json.JSONObject
import ru.ixdalor.client.model.VKFileUploadInfo
import ru.ixdalor.client.model.VKSaveInfo
import ru.ixdalor.client.model.VKServerUploadInfo

/** Публикация записи с фотографиями на стене пользователя ВКонтакте; результат — id записи. */
class VKWallPostCommand(
    private val message: String,
    private val photos: List<Uri>
) : ApiCommand<Int>() {

    override fun onExecute(manager: VKApiManager): Int {
        val callBuilder = VKMethodCall.Builder()
            .method("wall.post")
            .args("message", message)
            .version(manager.config.version)
        // With no photos the attachments argument is left out and the post is text only.
        if (photos.isNotEmpty()) {
            val uploadInfo = getServerUploadInfo(manager)
            // Photos are uploaded in list order, so the comma-joined attachments keep the order of
            // photos.
            val attachments = photos.map { uploadPhoto(it, uploadInfo, manager) }
            callBuilder.args("attachments", attachments.joinToString(","))
        }
        return manager.execute(callBuilder.build(), ResponseApiParser())
    }

    // Адрес сервера для загрузки фото на стену
    private fun getServerUploadInfo(manager: VKApiManager): VKServerUploadInfo {
        val uploadInfoCall = VKMethodCall.Builder()
            .method("photos.getWallUploadServer")
            .version(manager.config.version)
            .build()
        return manager.execute(uploadInfoCall, ServerUploadInfoParser())
    }

    // Загрузка фото на сервер и сохранение его на стене; возвращает вложение вида photo<owner>_<id>
    private fun uploadPhoto(uri: Uri, serverUploadInfo: VKServerUploadInfo, manager: VKApiManager): String {
        val fileUploadCall = VKHttpPostCall.Builder()
            .url(serverUploadInfo.uploadUrl)
            .args("photo", uri, "image.jpg")
            .build()
        // The upload server's answer carries server, photo and hash, and photos.saveWallPhoto
        // needs all three to keep the uploaded file.
        val fileUploadInfo = manager.execute(fileUploadCall, FileUploadInfoParser())

        val saveCall = VKMethodCall.Builder()
            .method("photos.saveWallPhoto")
            .args("server", fileUploadInfo.server)
            .args("photo", fileUploadInfo.photo)
            .args("hash", fileUploadInfo.hash)
            .version(manager.config.version)
            .build()
        val saveInfo = manager.execute(saveCall, SaveInfoParser())
        return saveInfo.getAttachment()
    }

    private class ResponseApiParser : VKApiResponseParser<Int> {
        override fun parse(response: String): Int = parseJson(response) {
            JSONObject(response).getJSONObject("response").getInt("post_id")
        }
    }

    private class ServerUploadInfoParser : VKApiResponseParser<VKServerUploadInfo> {
        override fun parse(response: String): VKServerUploadInfo = parseJson(response) {
            val joResponse = JSONObject(response).getJSONObject("response")
            VKServerUploadInfo(
                uploadUrl = joResponse.getString("upload_url"),
                albumId = joResponse.getInt("album_id"),
                userId = joResponse.getInt("user_id")
            )
        }
    }

    private class FileUploadInfoParser : VKApiResponseParser<VKFileUploadInfo> {
        /**
         * The upload server's answer is read at the top level, with no response wrapper, unlike
         * the answers to method calls.
         */
        override fun parse(response: String): VKFileUploadInfo = parseJson(response) {
            val joResponse = JSONObject(response)
            VKFileUploadInfo(
                server = joResponse.getString("server"),
                photo = joResponse.getString("photo"),
                hash = joResponse.getString("hash")
            )
        }
    }

    private class SaveInfoParser : VKApiResponseParser<VKSaveInfo> {
        override fun parse(response: String): VKSaveInfo = parseJson(response) {
            // photos.saveWallPhoto answers with an array, and only its first element is read,
            // since each call saves one photo.
            val joPhoto = JSONObject(response).getJSONArray("response").getJSONObject(0)
            VKSaveInfo(
                id = joPhoto.getInt("id"),
                albumId = joPhoto.getInt("album_id"),
                ownerId = joPhoto.getInt("owner_id")
            )
        }
    }

    companion object {
        /**
         * Turns a malformed or unexpected JSON answer into a VKApiException with code 0 and the
         * raw answer in its message, so callers handle it like any other VK API error.
         */
        private fun <T> parseJson(response: String, parse: () -> T): T =
            try {
                parse()
            } catch (e: JSONException) {
                throw VKApiException(0, "Unexpected VK answer: $response")
            }
    }
}
