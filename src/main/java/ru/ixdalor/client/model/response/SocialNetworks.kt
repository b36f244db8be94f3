/*
 * Gson model of a user's social network profiles; the list itself is nullable for when the
 * response has no profiles.
 */
package ru.ixdalor.client.model.response

import com.google.gson.annotations.SerializedName

data class SocialNetworks(@SerializedName("profiles") val profiles: List<Profiles>?) {
    /**
     * login and isEdit are var, so a parsed profile can be changed in place.
     */
    data class Profiles(@SerializedName("type") val type: String,
                        @SerializedName("login") var login: String? = null,
                        @SerializedName("icon") val icon: String,
                        @SerializedName("isEdit") var isEdit: Boolean = false)
}
