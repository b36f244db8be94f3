/*
 * A notification parsed from JSON, with its read state. parsedTime starts empty and is not derived
 * from createdAt here.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class Notification(
    val selector: String = "",
    val title: String = "",
    @SerializedName("created_at") val createdAt: String? = null,
    val text: String = "",
    val link: String? = null,
    @SerializedName("image_url") val imageUrl: String = "",
    @SerializedName("is_read") var isRead: Boolean = false
) {
    var parsedTime: String = ""
}
