/*
 * Wraps a device id that Gson serializes under the JSON name device_id.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class BodyDeviceId(
    @SerializedName("device_id") val androidId: String
)
