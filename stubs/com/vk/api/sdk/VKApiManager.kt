// Stand-in for the VK SDK's VKApiManager (com.vk:android-sdk-core): not the real SDK.
// It does the HTTP of the VK API with okhttp3, on the calling thread: a method call is a form POST to
// https://api.vk.com/method/<method> with access_token, v and the call's parameters; an answer
// {"error": {...}} throws VKApiException, any other answer goes whole to the call's parser. An upload is a
// multipart POST of the file bytes (a file path / file: URI, or a content: URI read through the resolver).
package com.vk.api.sdk

import android.net.Uri
import com.vk.api.sdk.exceptions.VKApiException
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class VKApiManager(val config: VKApiConfig) {

    @Volatile
    var accessToken: String? = null
        internal set

    // Built at the first call, so it takes the trust settings in force then
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build()
    }

    fun <T> execute(call: VKMethodCall, parser: VKApiResponseParser<T>): T {
        val form = FormBody.Builder()
        accessToken?.let { form.add("access_token", it) }
        form.add("v", call.version)
        for ((name, value) in call.args) form.add(name, value)
        val request = Request.Builder()
            .url("$METHOD_URL${call.method}")
            .post(form.build())
            .build()
        return parser.parse(checked(run(request)))
    }

    fun <T> execute(call: VKHttpPostCall, parser: VKApiResponseParser<T>): T {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((name, file) in call.files) {
            val type = URLConnection.guessContentTypeFromName(file.fileName) ?: "application/octet-stream"
            body.addFormDataPart(name, file.fileName, RequestBody.create(MediaType.parse(type), read(file.uri)))
        }
        val request = Request.Builder()
            .url(call.url)
            .post(body.build())
            .build()
        return parser.parse(checked(run(request)))
    }

    private fun run(request: Request): String =
        client.newCall(request).execute().use { response -> response.body()?.string() ?: "" }

    private fun checked(answer: String): String {
        val json = try {
            JSONObject(answer)
        } catch (e: JSONException) {
            throw VKApiException(0, "Not a VK answer: $answer")
        }
        when (val error = json.opt("error")) {
            is JSONObject -> throw VKApiException(error.optInt("error_code"), error.optString("error_msg"))
            is String -> throw VKApiException(0, error)
        }
        return answer
    }

    private fun read(uri: Uri): ByteArray =
        if (uri.scheme == null || uri.scheme == "file") {
            File(uri.path ?: throw FileNotFoundException(uri.toString())).readBytes()
        } else {
            (config.context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString()))
                .use { it.readBytes() }
        }

    private companion object {
        const val METHOD_URL = "https://api.vk.com/method/"
    }
}
