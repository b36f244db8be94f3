/*
 * A request body whose network names serialize under the "delete" key.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

data class SocialNetworkDelete(
    @SerializedName("delete") val socialNetworks : List<String>
)
