/*
 * Gson wrapper for a raw status string; toEntity maps exactly "OK" to Status.OK, and any other
 * value, such as "ok", to ERROR.
 */
package ru.ixdalor.client.model.response

import com.google.gson.annotations.SerializedName

data class StatusSNResponse(@SerializedName("status") val status: String) {
    fun toEntity(): StatusSN = if (status == "OK") StatusSN(Status.OK) else StatusSN(Status.ERROR)
}
