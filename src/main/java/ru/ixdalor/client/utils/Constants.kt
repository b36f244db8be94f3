/*
 * Holds the shared keys, relative auth endpoint paths, social network identifiers and permission
 * lists that the client reads from one place.
 */
package ru.ixdalor.client.utils

import android.annotation.SuppressLint

import com.vk.api.sdk.auth.VKScope

@SuppressLint("InlinedApi")
object Constants {
    /**
     * Kept public although it may only be needed inside this object.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val INSTAGRAM_PERMISSIONS: List<String> = listOf(
        "instagram_basic",
        "pages_show_list",
        "pages_read_engagement"
    )

    /**
     * Shares instagram_basic and pages_read_engagement with the Instagram list.
     */
    val FACEBOOK_PERMISSIONS: List<String> = listOf(
        "public_profile",
        "user_posts",
        "instagram_basic",
        "pages_read_engagement"
    )

    /**
     * A mutable list held in a singleton, so any caller that changes it changes it for every other
     * reader.
     */
    val VKONTAKTE_PERMISSION: ArrayList<VKScope> = arrayListOf(VKScope.OFFLINE, VKScope.WALL, VKScope.PHOTOS)

    const val HASHTAGS = "hashtags"
    const val KEY_SOCIAL = "key"
    const val VK = "Vkontakte"
    const val INSTAGRAM = "Instagram"
    const val FACEBOOK = "Facebook"
    const val PLACE = "place"
    const val TWITTER = "Twitter"
    /**
     * Upper case, unlike the capitalized names of the other networks, so comparisons with it must
     * use this exact spelling.
     */
    const val TIKTOK = "TIKTOK"
    const val SETTINGS = "settings"
    const val USER_INFO = "user_info"
    const val DETAILS_CATEGORY = "details_category"
    const val FILTERS = "filters"
    const val PHOTOS = "photos"
    const val PLACE_DETAILS = "place_details"
    const val ERROR = "error"
    const val EMPTY = ""
    const val ID = "id"
    const val AUTH = "auth"

    const val FIRST_ENTER = "first"
    const val TEMP_CITY = "temp_city"
    const val TEMP_COUNTRY = "temp_country"
    const val GO_TO_SOCIAL_MEDIA = "go_to_connect_social_media"
    const val WEB_LOGIN = "web_login"
    const val ANON = "anon"
    const val PUSH = "push"
    const val DATA_USER = "data_user"

    const val RESULT = "result"
    const val SN = "sn"
    const val PHONE = "phone"
    const val CITY = "city"
    const val SELECTOR = "selector"
    const val COUNTRY = "country"
    const val DATA_CLEARED = "data_cleared"

    /**
     * Relative paths with no leading slash, one for each network's auth endpoint.
     */
    const val AUTH_FACEBOOK_URL = "auth/facebook"
    const val AUTH_INSTAGRAM_URL = "auth/instagram"
    const val AUTH_VK_URL = "auth/vk"
    const val AUTH_TWITTER_URL = "auth/twitter"
    const val AUTH_TIKTOK_URL = "auth/tiktok"

    /**
     * Used as both the screen name and the screen class when WebViewActivity records the Instagram
     * instruction screen.
     */
    const val INSTAGRAM_INSTRUCTION = "instagram_auth_error_instruction"
    /**
     * WebViewActivity compares the "url" extra against this exact string to decide whether to show
     * the Instagram error snackbar.
     */
    const val INSTAGRAM_INSTRUCTION_URL = "https://docs.example/static/switch-to-business.pdf"

    /**
     * Lower-case network identifiers, separate from the display-cased names above.
     */
    const val VK_SMALL = "vk"
    const val OK_SMALL = "ok"
    const val TELEGRAM_SMALL = "telegram"
    const val FACEBOOK_SMALL = "facebook"
    const val TWITTER_SMALL = "twitter"
    const val MESSENGER_SMALL = "messenger"
    const val INSTAGRAM_SMALL = "instagram"
    const val GOOGLE_PLUS_SMALL = "googleplus"
    const val MAIL_RU_SMALL = "mailru"
    const val YOUTUBE_SMALL = "youtube"

    const val ANDROID_ID = "android_id"
    /**
     * Header name for authenticated requests.
     */
    const val AUTHORIZATION = "Authorization"
    /**
     * Ends with a space so a token can be appended directly, e.g. "Bearer " + "abc" gives "Bearer
     * abc".
     */
    const val BEARER = "Bearer "
    const val PUSH_NOTIFICATION = "push_notification"
}
