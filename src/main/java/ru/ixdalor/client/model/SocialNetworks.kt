/*
 * Lists the supported social networks, maps each to an auth key string, and parses loose names
 * back into a constant.
 */
package ru.ixdalor.client.model

import java.util.Locale

enum class SocialNetworks {
    FACEBOOK, INSTAGRAM, VKONTAKTE, TWITTER, TIKTOK, EMPTY_SOCIAL_NET;

    fun getAuthKey() : String = when (this) {
        FACEBOOK -> "facebook"
        INSTAGRAM -> "instagram"
        VKONTAKTE -> "vk"
        TWITTER -> "twitter"
        TIKTOK -> "tiktok"
        EMPTY_SOCIAL_NET -> ""
    }

    companion object {
        /**
         * Input is lowercased first, so "VK" or "Fb" still match, while null and unknown names
         * give EMPTY_SOCIAL_NET.
         */
        fun get(socialNetwork: String?) = when (socialNetwork?.toLowerCase(Locale.ROOT)) {
            "vk", "vkontakte", "VKONTAKTE" -> VKONTAKTE
            "ig", "instagram", "INSTAGRAM" -> INSTAGRAM
            "tw", "twitter", "TWITTER" -> TWITTER
            "fb", "facebook", "FACEBOOK" -> FACEBOOK
            "tiktok", "TIKTOK" -> TIKTOK
            null -> EMPTY_SOCIAL_NET
            else -> EMPTY_SOCIAL_NET
        }
    }
}
